/*
 * Tracks who is calling from a sequence of call notification packets. onIncomingCall reads and
 * writes state on the shared ReplyApp.incomingCallHandler rather than on the receiving object.
 * While no caller number is stored it runs step 1; otherwise it runs step 2. Both steps take an id
 * from the packet title or text, store it as the caller id, and also store it as the caller number
 * when it contains a digit. Ids beginning with "+" are looked up with ReplyApp.findContact, and a
 * bubble prompt is shown when a contact is found.
 */
package app.call;

import android.os.Bundle;

import com.dranodex.reply.ReplyApp;

import packet.DataPacket;
import packet.ReplyInput;

import java.util.HashMap;
import java.util.Map;

public class IncomingCallHandler {

    /**
     * Static, so it is shared by all instances; it is filled only in step 2 and is not cleared by
     * reset.
     */
    private static Map<String, String> numberByCaller = new HashMap<>();

    private long callTime = 0L;

    private String callerId = "";
    private String callerNumber = "";
    /**
     * Set together with callerId and callerNumber but left untouched by reset, so isUnknownCaller
     * keeps answering from the last id set.
     */
    private String pendingCallerId = "";
    private String pendingCallerNumber = "";

    private Bundle callExtras;
    private ReplyInput callRecord = null;

    public void reset() {
        callTime = 0L;
        callerId = "";
        callerNumber = "";
        callExtras = null;
        callRecord = null;
    }

    public String getCallerId() { return this.callerId; }

    public String getCallerNumber() { return this.callerNumber; }

    public void onIncomingCall(final DataPacket dataPacket) {

        String dataTitle = dataPacket.getTitle();
        String dataText = dataPacket.getText();

        String callingID = "";
        // Matches any string with at least one digit, e.g. "+15550109999" or "Room 2", but not
        // "Private".
        String pattern = ".*[0-9].*";

        // No caller number has been saved yet
        switch (ReplyApp.incomingCallHandler.getCallerNumber()) {
            case "": {

                ReplyApp.log("Reply/IncomingCall", "Caller identification. Step 1..");

                try {

                    callingID = (dataTitle != null) ? dataTitle : dataText;

                    // A "+" at index 0 or 1 of the text replaces the id with "+" followed by every
                    // digit of the text, even when a title was present. For example, " +1 (555)
                    // 010-9999" gives "+15550109999". A null text throws here, and the catch logs
                    // the failure.
                    boolean onePlusPrefix = ((dataText.indexOf("+") == 0) || (dataText.indexOf("+") == 1));

                    if (onePlusPrefix) {
                        callingID = "+" + dataText.replaceAll("\\D+", "");
                    }

                    if (callingID.length() > 0) {

                        ReplyApp.log("Reply/IncomingCall", "Saving last caller id: " + callingID);
                        ReplyApp.incomingCallHandler.setCallerId(callingID);
                        if (callingID.matches(pattern)) {
                            ReplyApp.incomingCallHandler.setCallerNumber(callingID);
                            ReplyApp.log("Reply/IncomingCall", "Saving last caller number: " + callingID);
                        }
                    }

                    CallRecord found =  null;

                    // Only ids starting with "+" go on to the contact lookup; any other id is
                    // logged and gets no bubble.
                    if (ReplyApp.incomingCallHandler.isUnknownCaller()) {
                        ReplyApp.log("Reply/IncomingCall", "Skipping bubble for a known caller: " + ReplyApp.incomingCallHandler.getCallerId());
                    }

                    else if ((found = ReplyApp.findContact(ReplyApp.incomingCallHandler.getCallerId())) != null) {
                        ReplyApp.log("Reply/IncomingCall", "Found contact: " + found.getTitle() + " " + found.getLabel());
                        ReplyApp.showBubblePrompt(ReplyApp.incomingCallHandler.getCallerId(), 1);
                    }
                    else {
                        ReplyApp.log("Reply/IncomingCall", "Contact not found: " + ReplyApp.incomingCallHandler.getCallerId());
                    }

                }

                catch(Exception ignored) {
                    ReplyApp.log("Reply/IncomingCall", "Failed to save last calling number!");
                }

                break;
            }

            default: {

                ReplyApp.log("Reply/IncomingCall", "Caller identification. Step 2..");

                try {

                    // Unlike step 1, the text is not normalised, so an id such as "+1 555 010
                    // 9999" is used with its spaces.
                    if (dataTitle != null) {
                        ReplyApp.log("Reply/IncomingCall", "Setting callingID from title = " + dataTitle);
                        callingID = dataTitle;
                    }
                    else {
                        ReplyApp.log("Reply/IncomingCall", "Setting callingID from message = " + dataText);
                        callingID = dataText;
                    }

                    if (callingID.length() > 0) {

                        ReplyApp.log("Reply/IncomingCall", "Saving last caller id: " + callingID);
                        ReplyApp.incomingCallHandler.setCallerId(callingID);

                        if (callingID.matches(pattern)) {

                            ReplyApp.log("Reply/IncomingCall",
                                    "Replacing recently saved number " + ReplyApp.incomingCallHandler.getCallerNumber() + " with fresh " + callingID);

                            ReplyApp.incomingCallHandler.setCallerNumber(callingID);
                        }

                        // Maps the id to the current number. An id with a digit maps to itself,
                        // while e.g. "Office" arriving after "+15550109999" maps to
                        // "+15550109999".
                        numberByCaller.put(callingID, ReplyApp.incomingCallHandler.getCallerNumber());

                        if (callingID.startsWith("+")) {

                            ReplyApp.log("Reply/IncomingCall", "callingID starts with + : " + callingID);
                            if (ReplyApp.findContact(callingID) != null) {
                                ReplyApp.showBubblePrompt(callingID, 1);
                            }

                        }
                        else {
                            ReplyApp.log("Reply/IncomingCall", "callingID DOES NOT start with + : " + callingID);
                        }

                    }

                }

                catch(Exception ignored) {

                    ReplyApp.log("Reply/IncomingCall", "Failed to save last calling number! incomingCall.clear()");
                    // Unlike step 1, a failure here resets incomingCallHandler and returns.
                    ReplyApp.incomingCallHandler.reset();
                    return;

                }

            }
        }

    }

    /**
     * True when the last id set does not begin with "+", including the initial empty id.
     */
    public boolean isUnknownCaller() {
        return !pendingCallerId.startsWith("+");
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
        this.pendingCallerId = callerId;
    }


    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
        this.pendingCallerNumber = callerNumber;
    }


}
