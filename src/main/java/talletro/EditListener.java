/*
 * Callbacks the editor uses to report undo labels and edits.
 */
package talletro;

public interface EditListener {
    public void undoName(String name);
    public void editMade();
}
