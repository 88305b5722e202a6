package com.mivaro.voicecontroller.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A contact found for a phone call: its id, name and phone numbers.
 */
public class ContactInfo implements Serializable {
    private String id;
    private String name;
    private List<String> numbers;

    public ContactInfo() {
    }

    /**
     * The list is held as given, not copied, so later changes by the caller show here.
     */
    public ContactInfo(String id, String name, List<String> numbers) {
        this.id = id;
        this.name = name;
        this.numbers = numbers;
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

    public List<String> getNumbers() {
        // Returns that same list; it is null for a contact built with the no-arg constructor.
        return numbers;
    }

    public void setNumbers(List<String> numbers) {
        this.numbers = numbers;
    }
}
