/*
 * Sorted word dictionary split into fixed-size pages across numbered resources, with one key per
 * page kept in memory for binary search. readIndex loads the index and arranges the page keys into
 * a heap-ordered tree. findWord descends the tree to choose a page, loads that page and the next
 * into the two halves of a ring buffer, and scans the entries. Each entry follows a -2 marker
 * byte, and -1 fills space past the data. seekNext and seekPrev move cursor between entries,
 * refilling the half not being read with the neighbouring page.
 */
import java.io.IOException;
import java.io.InputStream;

public final class WordDictionary {
    public String resourcePrefix = null;
    public short pageCount = 0;

    public byte[][] searchTree = null;
    public byte[] buffer = null;
    public int cursor = 0;
    public short maxWordLength = 0;
    public int loadedFirstHalf = -1;
    public int loadedSecondHalf = -1;
    public ByteLookupTable wordTable = null;
    public int keyLength = 0;

    /**
     * buffer is sized only after readIndex has passed the index's tile parameters to
     * GameState.setTileSize.
     */
    public WordDictionary(String resourcePrefix) {
        this.resourcePrefix = resourcePrefix;
        readIndex();
        buffer = new byte[GameState.doubleTileSize];
    }

    /**
     * Page pageNum lives in resource pageNum / tileStep at byte (pageNum % tileStep) * tileSize;
     * with tileStep 4, page 9 is the second page of resource 2. A page already in this half is not
     * read again, and pages outside 0..pageCount-1 read nothing.
     */
    private int loadFirstHalf(int pageNum) throws IOException {
        if (loadedFirstHalf == pageNum) {
            return GameState.tileSize;
        }

        int load = 0;

        loadedFirstHalf = pageNum;
        int fileIndex = pageNum / GameState.tileStep;
        int offset = pageNum % GameState.tileStep;

        if (pageNum >= 0 && pageNum < pageCount) {
        InputStream in = getClass().getResourceAsStream(resourcePrefix + fileIndex);

        in.skip(offset * GameState.tileSize);
        load = InputReader.readFully(in, buffer, 0, GameState.tileSize);
        in.close();
        }

        // Unread bytes become -1, which the seek methods treat as the end of data.
        if (load < GameState.tileSize) {
            for (int i = load; i < GameState.tileSize; i++) {
                buffer[i] = (byte) -1;
            }
        }

        return load;
    }

    private int loadSecondHalf(int pageNum) throws IOException {
        if (loadedSecondHalf == pageNum) {
            return GameState.tileSize;
        }

        int load = 0;

        loadedSecondHalf = pageNum;
        int fileIndex = pageNum / GameState.tileStep;
        int offset = pageNum % GameState.tileStep;

        if (pageNum >= 0 && pageNum < pageCount) {
        InputStream in = getClass().getResourceAsStream(resourcePrefix + fileIndex);
        in.skip(offset * GameState.tileSize);

        load = InputReader.readFully(in, buffer, GameState.tileSize, GameState.tileSize);
        in.close();
        }

        if (load < GameState.tileSize) {
            for (int i = GameState.tileSize + load; i < GameState.doubleTileSize; i++) {
                buffer[i] = (byte) -1;
            }
        }

        return load;
    }

    /**
     * offset is the absolute dictionary position of an entry's marker, and the increment steps
     * past it to the word. An entry cut by a resource boundary continues from the next resource.
     */
    public final byte readEntry(int offset, byte[] scanBuffer) {
        offset++;
        int fileIndex;
        int filePos;
        int bytes = 0;

        fileIndex = offset / (GameState.tileSize * GameState.tileStep);
        filePos = offset % (GameState.tileSize * GameState.tileStep);

        try {
            InputStream in = getClass().getResourceAsStream(resourcePrefix + fileIndex);
            in.skip(filePos);
            bytes = InputReader.readFully(in, scanBuffer, 0, this.maxWordLength);
            in.close();

            if (bytes < this.maxWordLength && fileIndex < pageCount - 1) {
                in = getClass().getResourceAsStream(resourcePrefix + (fileIndex + 1));
                if (in != null) {
                    InputReader.readFully(in, scanBuffer, bytes, this.maxWordLength - bytes);
                    in.close();
                }
            }
        } catch (IOException e) {
        }
        // The entry ends at the first byte of 249 or more, which includes the -1 and -2 markers;
        // bytes 12, 7, 250 give length 2.
        for(int x=0;x<this.maxWordLength;x++) {
          if ((scanBuffer[x] & 0xff) >= 249) {
            bytes = x;
            break;
          }
        }
        return (byte) bytes;
    }

    /**
     * Moves cursor just past the next -2 marker and leaves it unchanged at -1. While scanning one
     * half, it loads the following page into the other half; loads are cached, so repeats cost
     * nothing.
     */
    public final void seekNext() {
        try {
            int i;

            for (i = 0; i < GameState.doubleTileSize; i++) {
                int offset = cursor + i;
                if (offset >= GameState.doubleTileSize) {
                    offset -= GameState.doubleTileSize;
                }
                if (buffer[offset] == (byte) -1) {
                    break;
                }
                if (offset >= 0 && offset < GameState.tileSize) {
                    loadSecondHalf(loadedFirstHalf + 1);
                } else {
                    loadFirstHalf(loadedSecondHalf + 1);
                }
                if (buffer[offset] == (byte) -2) {
                    cursor = offset + 1;
                    
                    break;
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Starts two bytes back because cursor - 1 is the current entry's own marker. Returns false at
     * -1 data or when wrapping below the start with page 0 in the first half. Otherwise it returns
     * true, even if no marker was found.
     */
    public final boolean seekPrev() {
        try {
            int i;

            for (i = 2; i < GameState.doubleTileSize; i++) {
                int offset = cursor - i;
                if (offset < 0) {
                    if (loadedFirstHalf - 1 < 0) {
                        return false;
                    }

                    offset += GameState.doubleTileSize;

                }
                if (buffer[offset] == (byte) -1) {
                    return false;
                }
                // At the start of a half, the other half, which the backward walk enters next, is
                // refilled with the page before this one.
                if (offset == 0) {
                    loadSecondHalf(loadedFirstHalf - 1);
                } else if (offset == GameState.tileSize) {
                    loadFirstHalf(loadedSecondHalf - 1);
                }
                if (buffer[offset] == (byte) -2) {
                    cursor = offset + 1;
                    break;
                }
            }
        } catch (IOException e) {
        }
        return true;
    }

    /**
     * A zero compareText result picks that node's page. A positive result records the page and
     * goes right; a negative one goes left. With pageCount 3, positive at node 0 and negative at
     * node 2 end the descent and load pages 1 and 2.
     */
    public final boolean findWord(String word, AsyncLoader loader) {
        byte[] wordStr = GameState.getNormalFont().encode(word);
        int i;
        int pageToLoad = 0;
        int lastMatch = 1;
        int treeIndex = 0;
        int savedLowerBound = 0;
        int lowerBound = 0;
        int upperBound = pageCount - 1;

        for (;;) {
            int midPoint = (lowerBound + upperBound) / 2;
            
            // A missing node, past the array end or an empty slot, ends the descent.
            if (treeIndex < searchTree.length && searchTree[treeIndex] != null) {
                if (loader.aborted) {
                    return false;
                }

                if ((i = GameState.compareText(wordStr, searchTree[treeIndex])) == 0) {
                    pageToLoad = midPoint;
                } else if (i < 0) {
                    treeIndex = 2 * (treeIndex + 1) - 1;
                    upperBound = midPoint - 1; // lower number == farther left
                    lowerBound = savedLowerBound;
                    continue;
                } else { // found it in 'right' side
                    pageToLoad = midPoint;
                    treeIndex = 2 * (treeIndex + 1);
                    lowerBound = midPoint + 1;
                    savedLowerBound = lowerBound;
                    continue;
                }
            }
            
            try {
                int firstLoaded;
                int secondLoaded;

                firstLoaded = loadFirstHalf(pageToLoad);
                
                // Yielding after each load lets other threads run, and aborted is checked after
                // each load so a cancelled search returns false promptly.
                Thread.yield();

                if (loader.aborted) {
                    return false;
                }
                if (pageToLoad + 1 < pageCount) {
                    secondLoaded = loadSecondHalf(pageToLoad + 1);
                    Thread.yield();
                    if (loader.aborted) {
                        return false;
                    }
                } else {
                    secondLoaded = 0;
                }

                // A zero compareTextAt result returns true with cursor on the matching word. A
                // positive one returns false with cursor moved back to the previous entry start,
                // if any; lastMatch starts at 1, just after a marker at 0.
                cursor = 0;
                for (; cursor < firstLoaded + secondLoaded; cursor++) {
                    
                    if (loader.aborted) {
                        return false;
                    }
                    if (buffer[cursor] == (byte) -2) {
                        cursor++; // skip control code
                        int matchCode = GameState.compareTextAt(buffer, wordStr, cursor, wordStr.length);
                        if (matchCode > 0) {
                            if (lastMatch > 1) {
                                cursor = lastMatch;
                            }
                            return false;
                        } else if (matchCode == 0) {
                            return true;
                        }
                        lastMatch = cursor;
                    }
                }                
                cursor = lastMatch;
              return false;
            } catch (IOException e) {
                System.out.println(e.toString());
                return false;
            }
        }
    }

    /**
     * Returns the highest heap index the tree uses, not a depth, and searchTree is sized to 1 +
     * that. Four pages use index 6 and leave slots 3 to 5 null. Only the ranges are read, so list
     * may still be empty.
     */
    private short maxDepth(byte[][] list, short at, short lowerBound, short upperBound) {
        if (lowerBound > upperBound) {
            return 0;
        }

        int i;
        short max = at;
        short mid = (short) ((lowerBound + upperBound) / 2);
        if ((i = maxDepth(list, (short) (2 * (at + 1) - 1), lowerBound, (short) (mid - 1))) > max) {
            max = (short) i;
        }
        if ((i = maxDepth(list, (short) (2 * (at + 1)), (short) (mid + 1), upperBound)) > max) {
            max = (short) i;
        }
        return max;
    }

    /**
     * Node at takes the middle key of its range, with children at 2at+1 and 2at+2 for the lower
     * and upper parts.
     */
    private void buildTree(byte[][] list, short at, short lowerBound, short upperBound) {
        if (lowerBound > upperBound) {
            return;
        }

        short mid = (short) ((lowerBound + upperBound) / 2);
        searchTree[at] = list[mid];
        buildTree(list, (short) (2 * (at + 1) - 1), lowerBound, (short) (mid - 1));
        buildTree(list, (short) (2 * (at + 1)), (short) (mid + 1), upperBound);
    }

    /**
     * Index layout: a ByteLookupTable, a key-length byte, the tile parameters, maxWordLength,
     * pageCount, then for each page a length byte and the key bytes. An IOException stops reading
     * and leaves the later fields as they were.
     */
    private void readIndex() {
        InputStream in = getClass().getResourceAsStream(resourcePrefix + ".idx");
        try {
         
            wordTable = new ByteLookupTable(in);

          keyLength = InputReader.readByte(in) & 0xff;

            // Java evaluates arguments left to right, so the short is read before the byte,
            // matching the file order.
            GameState.setTileSize(InputReader.readShort(in), InputReader.readByte(in)); // tilesize
            maxWordLength = InputReader.readShort(in);
            pageCount = InputReader.readShort(in);
            
            // load index from file...
            byte[][] list = new byte[pageCount][];
            searchTree = new byte[1 + maxDepth(list, (short) 0, (short) 0,
                                               (short) (list.length - 1))][];
            for (int page = 0; page < pageCount; page++) {
                byte[] pageKey = new byte[in.read()];
              
                InputReader.readFully(in, pageKey, 0, pageKey.length);
                list[page] = pageKey;
            }
            in.close();

            buildTree(list, (short) 0, (short) 0, (short) (list.length - 1));
        } catch (IOException e) {
        }
    }
}
