/*
 * Holds one semantic parse result (service, operation, query, slots and a session-complete flag)
 * and renders it as a JSON string. Each slot stores its values as encoded byte arrays, and toJson
 * walks every slot, decodes each value with JceCodec according to slot_struct and hands the
 * decoded object to a per-type helper that copies its fields into a JSONObject. Instances come
 * from a Semantic message, from explicit field values, or from buildMusicSemantic, which encodes a
 * song id as an entity slot so the same decoding path reads it back.
 */
package com.tencent.ai.sdk.tr;

import SmartAssistant.Datetime;
import SmartAssistant.IntervalDatetime;
import SmartAssistant.Semantic;
import SmartAssistant.SemanticSlot;
import SmartAssistant.SlotDatetime;
import SmartAssistant.SlotEntity;
import SmartAssistant.SlotLocation;
import SmartAssistant.SlotNumber;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrSemantic {
    public String service;
    public String operation;
    public String query;
    public ArrayList<SemanticSlot> slots;
    /**
     * Stays false unless the Semantic constructor or the five-argument constructor sets it.
     */
    public boolean session_complete = false;

    public TrSemantic() {}

    /**
     * Maps domain to service and intent to operation; the slots list is the same object as the
     * message's, so later changes to either list show in both.
     */
    public TrSemantic(Semantic semantic) {
        this.service = semantic.domain;
        this.query = semantic.query;
        this.slots = semantic.slots;
        this.operation = semantic.intent;
        this.session_complete = semantic.session_complete;
    }

    public TrSemantic(String service, String operation, String query, ArrayList<SemanticSlot> slots) {
        this.service = service;
        this.operation = operation;
        this.query = query;
        this.slots = slots;
    }

    public TrSemantic(String service, String operation, String query, ArrayList<SemanticSlot> slots, boolean isCompelte) {
        this.service = service;
        this.operation = operation;
        this.query = query;
        this.slots = slots;
        this.session_complete = isCompelte;
    }

    /**
     * The query is set to an empty string, and when id is null or empty the slots list is left
     * empty rather than null.
     */
    public static TrSemantic buildMusicSemantic(String action, String id) {
        TrSemantic semantic = new TrSemantic();
        semantic.operation = action;
        semantic.query = "";
        semantic.service = "music";
        semantic.slots = new ArrayList();
        if (!TextUtils.isEmpty(id)) {
            SemanticSlot slot = new SemanticSlot();
            slot.name = "songid";
            // Struct 1 is the branch parseSlots decodes as a SlotEntity, so the encoded value
            // round-trips through toJson; id is passed for both constructor arguments.
            slot.slot_struct = 1;
            slot.values = new ArrayList();
            slot.values.add(JceCodec.encode(new SlotEntity(id, id)));
            semantic.slots.add(slot);
        }
        return semantic;
    }

    /**
     * Any exception while building is printed and swallowed, so the method returns whatever keys
     * were added before the failure and never throws. A null field is left out, since org.json's
     * put with a null value drops the key.
     */
    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            root.put("service", this.service);
            root.put("operation", this.operation);
            root.put("query", this.query);
            root.put("session_complete", this.session_complete);
            root.put("slots", parseSlots(this.slots));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Returns null for a null list, which leaves the slots key out of the output; an empty list
     * gives an empty array.
     */
    private JSONArray parseSlots(ArrayList<SemanticSlot> slots) throws JSONException {
        if (slots == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (SemanticSlot slot : slots) {
            JSONObject child = new JSONObject();
            child.put("name", slot.name);
            child.put("type", slot.type);
            child.put("slot_struct", slot.slot_struct);
            JSONArray childValues = new JSONArray();
            // Attached before it is filled; put keeps the reference, so values appended in the
            // loop below still appear in the output.
            child.put("values",childValues);
            // A null values list makes this loop throw, which toJson catches, ending the output
            // before the slots key is added.
            ArrayList<byte[]> arrayList =  slot.values;
            for (byte[] bytes: arrayList) {
                // slot_struct chooses the decoder: 0 datetime, 1 entity, 2 location, 3 number. Any
                // other value skips every byte array, so a slot with slot_struct 5 and two values
                // yields "values":[].
                switch (slot.slot_struct) {
                    case 0:
                        SlotDatetime datetime = JceCodec.decode(SlotDatetime.class, bytes);
                        // Each helper returns null for a null argument, so a null decode result is
                        // appended as a null entry in the array.
                        childValues.put(parseSlotDatetime(datetime));
                        break;
                    case 1:
                        SlotEntity entity = JceCodec.decode(SlotEntity.class, bytes);
                        childValues.put(parseSlotEntity(entity));
                        break;
                    case 2:
                        SlotLocation location = JceCodec.decode(SlotLocation.class, bytes);
                        childValues.put(parseSlotLocation(location));
                        break;
                    case 3:
                        SlotNumber number = JceCodec.decode(SlotNumber.class, bytes);
                        childValues.put(parseSlotNumber(number));
                        break;
                }
            }
            array.put(child);
        }
        return array;
    }

    /**
     * Copies only the original and normalized text of the entity.
     */
    private JSONObject parseSlotEntity(SlotEntity entity) throws JSONException {
        if (entity == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        obj.put("original_text", entity.original_text);
        obj.put("text", entity.text);
        return obj;
    }

    /**
     * Copies every numeric form the slot carries alongside its original text, so the consumer can
     * pick integer, decimal, fraction or ordinal.
     */
    private JSONObject parseSlotNumber(SlotNumber number) throws JSONException {
        if (number == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        obj.put("decimal" , number.decimal);
        obj.put("original_text", number.original_text);
        obj.put("fraction", number.fraction);
        obj.put("integer", number.integer);
        obj.put("number_type", number.number_type);
        obj.put("ordinal", number.ordinal);
        return obj;
    }

    /**
     * Flattens every date and time component into one object; missing nested values are not filled
     * in here.
     */
    private JSONObject parseDatetime(Datetime datetime) throws JSONException {
        if (datetime == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        obj.put("calendar_type_of_text", datetime.calendar_type_of_text);
        obj.put("date", datetime.date);
        obj.put("day", datetime.day);
        obj.put("express_type", datetime.express_type);
        obj.put("hour", datetime.hour);
        obj.put("min", datetime.min);
        obj.put("mon", datetime.mon);
        obj.put("original_text", datetime.original_text);
        obj.put("period_of_day", datetime.period_of_day);
        obj.put("sec", datetime.sec);
        obj.put("time", datetime.time);
        obj.put("week", datetime.week);
        obj.put("year", datetime.year);
        return obj;
    }

    /**
     * start and end are put as they are, not passed through parseDatetime.
     */
    private JSONObject parseIntervalDatetime(IntervalDatetime datetime) throws JSONException {
        if (datetime == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        obj.put("start", datetime.start);
        obj.put("end", datetime.end);
        return obj;
    }

    /**
     * datetime and interval are omitted when null, while repeat is always present and stays an
     * empty object when the slot has no repeat.
     */
    private JSONObject parseSlotDatetime(SlotDatetime datetime) throws JSONException {
        if (datetime == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        obj.put("is_valid", datetime.is_valid);
        obj.put("old_json", datetime.old_json);
        obj.put("original_text", datetime.original_text);
        obj.put("type", datetime.type);
        obj.put("datetime", parseDatetime(datetime.datetime));
        obj.put("interval", parseIntervalDatetime(datetime.interval));
        JSONObject child = new JSONObject();
        obj.put("repeat", child);
        if (datetime.repeat != null) {
            child.put("repeat_datetime_type", datetime.repeat.repeat_datetime_type);
            child.put("interval", parseIntervalDatetime(datetime.repeat.interval));
        }

        return obj;
    }

    /**
     * Copies the location fields one to one, including vLBSKeyData, without converting any of
     * them.
     */
    private JSONObject parseSlotLocation(SlotLocation location) throws JSONException {
        if (location == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        obj.put("city", location.city);
        obj.put("country", location.country);
        obj.put("district", location.district);
        obj.put("latitude", location.latitude);
        obj.put("longitude", location.longitude);
        obj.put("original_text", location.original_text);
        obj.put("province", location.province);
        obj.put("street", location.street);
        obj.put("title", location.title);
        obj.put("town", location.town);
        obj.put("vLBSKeyData", location.vLBSKeyData);
        return obj;
    }
}
