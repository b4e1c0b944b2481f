/*
 * Read/write holder for one bank card's id, account number and bank name.
 */
package com.caldarix.tailwind.enity;

/**
 * @ClassName: BankMessageEnity
 * @Description: 银行卡
 */
public class BankMessageEnity {
    /**
     * Kept as a String, the type ReturnUtils.oneBankMessage and cancelBankCard take for a card id.
     */
    private String id;
    private String account;
    private String bankName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
