package model;

/**
 * One reply phrase as the phrase lists show it. toString gives the text, which is what the list
 * rows display and what the editors store.
 */
public class Phrase {

    private final String text;

    public Phrase(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
