package com.mivaro.aiheadset.vui.bean;

/**
 * One contact of a call request: its id, name and the number to call.
 */
public class ContactsResponseItem extends BaseResponseItem {
    private String id;
    private String name;
    /**
     * A single String despite the plural name; nothing here splits it into several numbers.
     */
    private String numbers;

    public ContactsResponseItem() {
        // A contact carries the PHONE_CALL type; no separate contacts type exists in this class.
        super(ResponseType.PHONE_CALL);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }
}
