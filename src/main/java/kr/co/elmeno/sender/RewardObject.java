/*
 * Immutable reward record holding a transaction id, app id, type, amount and description set at
 * construction. Device, publisher and store ids are not stored: each call reads them fresh from
 * the BoosterConnect singleton.
 */
package kr.co.elmeno.sender;

public final class RewardObject
{
    /**
     * Codes meant for rewardType; the constructor accepts any int without checking it against
     * them.
     */
    public static final int RT_FUNCTION = 2;
    public static final int RT_VIRTUAL_CURRENCY = 1;
    private final String appId;
    private final String description;
    private final int rewardAmount;
    private final int rewardType;
    private final String txId;

    protected RewardObject(final String txId, final String appId, final int rewardType, final int rewardAmount, final String desc) {
        this.txId = txId;
        this.appId = appId;
        this.rewardType = rewardType;
        this.rewardAmount = rewardAmount;
        this.description = desc;
    }

    public String getAppId() {
        return this.appId;
    }

    public int getAmount() {
        return this.rewardAmount;
    }

    /**
     * Not stored here, so the value reflects the singleton's current state at call time.
     */
    public String getDeviceId() {
        return BoosterConnect.getInstance(null).getDeviceId();
    }

    public String getDescription() {
        return this.description;
    }

    public String getPubId() {
        return BoosterConnect.getInstance(null).getBoosterId();
    }

    /**
     * The store id is whatever the singleton's getTelNo returns.
     */
    public String getStoreId() {
        return BoosterConnect.getInstance(null).getTelNo();
    }

    public int getType() {
        return this.rewardType;
    }

    public String getTxId() {
        return this.txId;
    }
}
