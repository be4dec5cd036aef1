package com.solrirel.logoquiz;

/**
 * A single player per process, returned by getPlayerInstance.
 */
public class Player {

	private String sUserName;
	private Integer nStreak;
	private Integer nHighest;
	private Integer nHints;
	private String sDeviceId;
	private static Player _instance = null;
	private int categoryStreak = 0;
	private Integer categoryhints;

	private Player(String sUserName, Integer nStreak, Integer nHighest,
			Integer nHints, String sDeviceId, Integer categoryHints) {

		setsUserName(sUserName);
		setnStreak(nStreak);
		setnHighest(nHighest);
		setnHints(nHints);
		setsDeviceId(sDeviceId);
		setCategoryHints(categoryHints);
	}

	/**
	 * The arguments are used only on the first call. Later calls return the existing instance
	 * unchanged.
	 */
	public static Player getPlayerInstance(String sUserName, Integer nStreak,
			Integer nHighest, Integer nHints, String sDeviceId,
			Integer categoryHints) {
		if (_instance == null) {
			_instance = new Player(sUserName, nStreak, nHighest, nHints,
					sDeviceId, categoryHints);
		}
		return _instance;
	}

    /**
     * @return user name
     */
	public String getsUserName() {
		return sUserName;
	}

	public void setsUserName(String sUserName) {
		this.sUserName = sUserName;
	}

    /**
     * @return Returns your consecutive career score, calculated by your consecutive correct answered questions.
     */
	public Integer getnStreak() {
		return nStreak;
	}

	public void setnStreak(Integer nStreak) {
		this.nStreak = nStreak;
	}

    /**
     * @return Highest consecutive score you have earned
     */
	public Integer getnHighest() {

		// Reading the highest score also records a new best. For example, a streak of 7 against a
		// highest of 5 stores and returns 7.
		if (nStreak >= nHighest) {
			nHighest = nStreak;
		}
		return nHighest;
	}

	public void setnHighest(Integer nHighest) {
		this.nHighest = nHighest;
	}

    /**
     *
     * @return Returns the number of hints you have.
     */
	public Integer getnHints() {
		return nHints;
	}

	public void setnHints(Integer nHints) {
		this.nHints = nHints;
	}

	public String getsDeviceId() {
		return sDeviceId;
	}

	public void setsDeviceId(String sDeviceId) {
		this.sDeviceId = sDeviceId;
	}

    /**
     * Increments the streak by 1.
     */
	public void incrementStreak() {
		// The field must not be null, because unboxing a null Integer throws NullPointerException.
		this.nStreak += 1;
	}

    /**
     * Sets the total streak to 0.
     */
	public void streakToZero() {
		this.nStreak = 0;
	}

    /**
     * Increments your hints by 1.
     */
	public void incrementHint() {
		this.nHints += 1;
	}

    /**
     * @param nHint Number of hints to subtract; a value of 0 or less sets the hints to 0.
     *
     */
	public void decrementHint(Integer nHint) {
		if (nHint > 0) {
			this.nHints -= nHint;
		} else {
			this.nHints = 0;
		}
	}

	public void setCategoryHints(Integer categoryHints) {

		this.categoryhints = categoryHints;
	}

	public Integer getCategoryHints() {

		return categoryhints;
	}

	public void decrementCategoryHints() {
		this.categoryhints -= 1;
	}

	public void decrementCategoryHints(int count) {
		this.categoryhints -= count;
	}

	/**
	 * Every third call adds one category hint, resets the counter and returns true. Calls 1 and 2
	 * return false; call 3 returns true.
	 */
	public boolean incrementCategoryHints() {
		categoryStreak += 1;
		if (categoryStreak % 3 == 0) {
			setCategoryHints(categoryhints + 1);
			categoryStreak = 0;
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// The values are concatenated without separators.
		return sUserName + nStreak + nHighest + nHints + sDeviceId;
	}
}
