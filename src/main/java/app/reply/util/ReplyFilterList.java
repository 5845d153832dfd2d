/*
 * Checks the values inherited from SequenceArray against a sender, or against a "sender: text"
 * line. Entries or senders may carry an "@group" suffix. matchesSenderAndText first tries the text
 * alone through matchesSender.
 */
package app.reply.util;

public class ReplyFilterList extends SequenceArray {

    // The 2 methods here assume there could be @group at the end
    public boolean matchesSender(String sender) {
        if (this.values == null) return false;
        for (CharSequence s: values) {
            String filter = s.toString();
            if (filter.equals(sender)) {
                return true;
            }
            if (!filter.contains("@")) continue;
            try {
                // Example: the entry "p @ Chat:Work" gives filter_sender "p" and group_parts "
                // Chat" and "Work", so it matches the sender "p:Work". Nothing after the colon is
                // trimmed.
                String[] parts = filter.split("@", 2);
                if (parts.length == 2) {
                    String filter_sender = parts[0].trim();
                    String group = parts[1];
                    String[] group_parts = group.split(":", 2);
                    if (group_parts.length == 2) {
                        String full_sender = filter_sender + ":" + group_parts[1];
                        if (sender.equals(full_sender)) {
                            return true;
                        }
                    }
                }
            }
            catch (Exception e) {
                // A failure skips only this entry, and later entries are still tried.
                continue;
            }
        }
        return false;
    }

    public boolean matchesSenderAndText(String sender, String text) {
        if (this.values == null) return false;

        // The text is passed in as the sender, so a text equal to any entry matches whoever sent
        // it.
        if (matchesSender(text)) {
            return true;
        }
        else {
            for (CharSequence s : values) {
                String filter = s.toString();
                if (filter.equals(sender + ": " + text)) {
                    return true;
                }
                if (!sender.contains("@")) continue;
                try {
                    // Example: sender "p @ Chat" with text "hi" is compared as "p: hi"; here the
                    // group is dropped instead of being kept.
                    String[] parts = sender.split("@", 2);
                    if (parts.length == 2) {
                        String filter_sender = parts[0].trim();
                        String full_sender = filter_sender + ": " + text;
                        if (filter.equals(full_sender)) {
                            return true;
                        }
                    }
                }
                catch (Exception e) {
                    continue;
                }
            }
        }
        return false;
    }
}
