package net.lanbelix.models.postdata;

/**
 * A store purchase to confirm: the signed purchase data, its signature, the amount and the number
 * of months bought.
 */
public class PurchaseTurboData extends AuthPostData {

    private String purchase_data;
    private String signature;
    private int amount;
    private int months;

    public PurchaseTurboData(String token, String purchase_data, String signature, int amount, int months) {
        super(token);
        this.purchase_data = purchase_data;
        this.signature = signature;
        this.amount = amount;
        this.months = months;
    }
}
