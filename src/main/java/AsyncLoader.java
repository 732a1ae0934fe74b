/**
 * Background worker that looks up a word with one of two dictionaries and,
 * if allowed, falls back to the other one.
 * Callers poll consumeReady() to learn when a lookup has finished.
 */
public final class AsyncLoader implements Runnable {
	/** Set while run() is processing a request. */
	public volatile boolean busy = false;

	/** Outcome of the last lookup: 0 if the word was not found, 1 if
	 * it was found by the first dictionary, 2 if it was found by the other
	 * dictionary.
	 */
	public volatile int result = 0;

	/** When set during a lookup, the finished lookup is not reported
	 * as ready.
	 */
	public volatile boolean aborted = false;

	/** Set when a request has been made that has not been handled yet. */
	private volatile boolean pending = false;

	/** Set by run() when a lookup has finished; cleared by
	 * consumeReady() or by a new request.
	 */
	private volatile boolean ready = false;

	/** The word that has been requested. */
	private volatile String requestedWord = "";

	/** Index of the dictionary that is tried first: 0 or 1. */
	private volatile int firstDictionary = 0;

	/** Thread that performs the lookups. */
	private Thread worker = null;

	/** Whether the other dictionary may also be tried when the first one
	 * does not find the word.
	 */
	public volatile boolean otherDictionaryAllowed = true;

	/** Counter incremented by one each time a new word has been
	 * requested. run() checks this value to notice that a newer
	 * request has arrived during a lookup.
	 */
	private volatile int requestNumber = 0;

	private WordDictionary[] dictionaries = null;

	public AsyncLoader(WordDictionary[] initDictionaries) {
		this.dictionaries = initDictionaries;

		// Create and start background thread.
		this.startWorker();
	}

	private void startWorker() {
		this.worker = new Thread(this);
		this.worker.setPriority(Thread.NORM_PRIORITY);
		this.worker.start();
		return;
	}

	/**
	 * Returns true ***once*** after a lookup has finished.
	 * 
	 * @return true if a lookup has finished since the last call; false
	 * otherwise.
	 */
	public final boolean consumeReady() {
		// Don't return true, even if the ready flag is set, if
		// the background thread is still performing a lookup.
		if (this.ready && !this.busy) {
			this.ready = false;
			return true;
		}
		return false;
	}

	/**
	 * Requests a lookup of the word *word*.
	 * 
	 * @param word word to look up.
	 * @param whichDictionary 0 or 1. Index of the dictionary that is tried first.
	 * @param allowOtherDictionary whether the other dictionary may also be tried
	 */
	public final void request(String word, int whichDictionary,
			boolean allowOtherDictionary) {
		// Remember which word has been requested.
		this.requestNumber++;
		this.requestedWord = word;
		this.pending = true;
		// Clearing result and ready keeps the previous word's outcome from being reported for this
		// one.
		this.result = 0;
		this.ready = false;
		this.firstDictionary = whichDictionary;
		this.otherDictionaryAllowed = allowOtherDictionary;
		return;
	}

	/**
	 * @see #request(String,int,boolean)
	 */
	public final void request(String word, int whichDictionary) {
		this.request(word, whichDictionary, true);
		return;
	}

	public final void run() {
		// Loop forever; only the worker thread handles requests.
		while (true) {
			// Only the thread created by startWorker() handles requests, so a direct call to run()
			// from another thread never changes the loader's state.
			if (Thread.currentThread() != this.worker) {
				continue;
			}
			// While the game canvas is suspended, a request stays pending and is picked up after
			// it resumes.
			if (this.pending && !this.busy
					&& !GameState.getGameCanvas().suspended) {
				this.aborted = false;
				this.busy = true;
				this.pending = false;

				// This number is compared after each dictionary lookup, so a request made during
				// the lookup discards this lookup's outcome.
				int currentRequest = this.requestNumber;

				try {
					// Look up the word with the preferred dictionary first.
					this.result = (this.dictionaries[this.firstDictionary]
							.findWord(this.requestedWord, this) ? 1 : 0);
					Thread.yield();

					// Skip the rest if a newer request has arrived meanwhile.
					if (this.requestNumber == currentRequest) {
						// The other dictionary is tried only when the first found nothing;
						// (firstDictionary + 1) % 2 maps 0 to 1 and 1 to 0.
						if (this.otherDictionaryAllowed
								&& GameState.getSearchBoth()
								&& this.result == 0) {
							// Try the other dictionary.
							this.result = (this.dictionaries[(this.firstDictionary + 1) % 2]
									.findWord(this.requestedWord, this) ? 2 : 0);
						}

						Thread.yield();

						// Report the result only if no newer request
						// arrived and the lookup was not aborted.
						if (this.requestNumber == currentRequest
								&& !this.aborted) {
							this.ready = true;
						}
					}

					// busy is cleared even for a superseded lookup, so the newer pending request
					// starts on the next pass.
					this.busy = false;
					this.aborted = false;
				} catch (Exception e) {
					e.printStackTrace();
					// After a failure, ready stays false and the loop keeps serving later
					// requests.
					this.busy = false;
				}
			}

			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
			}
		}
	}
}
