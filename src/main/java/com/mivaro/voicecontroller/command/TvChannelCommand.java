/*
 * TV channel command that picks a channel by number or by name, or steps to the previous or next
 * channel, and channelType tells which of these applies. Each constructor that takes an argument
 * sets the type to match it. The no-argument constructor leaves the type null and the number at 1.
 */
package com.mivaro.voicecontroller.command;

public class TvChannelCommand extends Command {
    public static final String COMMAND_TYPE = "TvChannel";

    public enum TvChannelType {
        PRE_CHANNEL, NEXT_CHANNEL, CHANNEL_NAME, CHANNEL_NUMBER
    }

    /**
     * the target channel number, begin at 1
     */
    private int channelNumber=1;
    /**
     * The channel name, such as "CCTV-5","BTV Finance"
     */
    private String channelName;
    private TvChannelType channelType;

    public TvChannelCommand() {
    }

    public TvChannelCommand(int channelNumber) {
        // Numbers of 0 or below fall back to 1, the first channel; for example 0 and -3 both
        // become 1, while 7 stays 7.
        this.channelNumber = channelNumber <= 0 ? 1 : channelNumber;
        this.channelType=TvChannelType.CHANNEL_NUMBER;
    }

    /**
     * Used for types that need no number or name, such as PRE_CHANNEL and NEXT_CHANNEL; the number
     * stays at its default of 1.
     */
    public TvChannelCommand(TvChannelType type) {
        this.channelType=type;
    }

    /**
     * The name is stored as given, even if it is null or empty.
     */
    public TvChannelCommand(String channelName) {
        this.channelType=TvChannelType.CHANNEL_NAME;
        this.channelName = channelName;
    }
    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelNumber() {

        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        // Same clamp as the int constructor, but the channel type is not changed, so the caller
        // must set CHANNEL_NUMBER if needed.
        this.channelNumber = channelNumber<=0?1:channelNumber;
    }

    public TvChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(TvChannelType channelType) {
        this.channelType = channelType;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
