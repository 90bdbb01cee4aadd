/*
 * Holds seven independent String values, each with a getter and setter and no logic linking them;
 * every field starts null until its setter runs.
 */
package com.ralvonia.handhelddoctorMini.model.ordersubmit;

public class GetProductCode {

    /**
     * The order fields (order, orderDiabetes, orderZhenao) and the suggest fields are separate
     * properties, so setting one leaves the others unchanged.
     */
    private String order;

    private String orderDiabetes;

    private String suggest;

    private String ask;

    private String mind;

    private String suggestDiabetes;

    /**
     * Declared last, but its accessors come first; the order of accessors has no effect on
     * behaviour.
     */
    private String orderZhenao;

    public String getOrderZhenao() {
        return orderZhenao;
    }

    public void setOrderZhenao(String orderZhenao) {
        this.orderZhenao = orderZhenao;
    }

    public String getMind() {
        return mind;
    }

    public void setMind(String mind) {
        this.mind = mind;
    }

    public String getSuggestDiabetes() {
        return suggestDiabetes;
    }

    public void setSuggestDiabetes(String suggestDiabetes) {
        this.suggestDiabetes = suggestDiabetes;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getOrderDiabetes() {
        return orderDiabetes;
    }

    public void setOrderDiabetes(String orderDiabetes) {
        this.orderDiabetes = orderDiabetes;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
