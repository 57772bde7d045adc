// Stand-in for a companion of the max.main framework (not served): listener type of MaxContext.alert/confirm buttons.
package dialog;

public class DialogHelper {

    public interface DialogClickListener {
        void onClick();
    }
}
