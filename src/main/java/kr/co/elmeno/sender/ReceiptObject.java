/*
 * Immutable record of one paid transaction. It holds the transaction id, app id, reward type and
 * amount, and the money paid. Package code sets all five at construction, and the getters return
 * them unchanged; getType returns the reward type.
 */
package kr.co.elmeno.sender;

public final class ReceiptObject {
    private final String appId;
    private final int paidMoney;
    private final int rewardAmount;
    private final int rewardType;
    private final String txId;

    protected ReceiptObject(final String txId, final String appId, final int rewardType, final int rewardAmount, final int paidMoney) {
        this.txId = txId;
        this.appId = appId;
        this.rewardType = rewardType;
        this.rewardAmount = rewardAmount;
        this.paidMoney = paidMoney;
    }

    public String getAppId() {
        return this.appId;
    }

    public int getPaidMoney() {
        return this.paidMoney;
    }

    public int getRewardAmount() {
        return this.rewardAmount;
    }

    public int getType() {
        return this.rewardType;
    }

    public String getTxId() {
        return this.txId;
    }
}
