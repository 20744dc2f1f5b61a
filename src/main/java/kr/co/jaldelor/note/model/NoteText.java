/*
 * Holds a key and value string pair, set once in the constructor and only read afterwards.
 */
package kr.co.jaldelor.note.model;

public class NoteText {

    private String key;
    private String value;

    public NoteText(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
