package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.ContactInfo;
import java.util.ArrayList;

/**
 * Calls a contact: the name said and the contacts that match it.
 */
public class PhoneCallCommand extends Command {
    public static final String COMMAND_TYPE = "PhoneCall";
    /**
     * The name as said; contacts holds its matches and may hold several. The list is kept as
     * passed in, not copied.
     */
    private String name;
    private ArrayList<ContactInfo> contacts;

    public PhoneCallCommand() {
    }

    public PhoneCallCommand(String name, ArrayList<ContactInfo> contacts) {
        this.name = name;
        this.contacts = contacts;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ContactInfo> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<ContactInfo> contacts) {
        this.contacts = contacts;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
