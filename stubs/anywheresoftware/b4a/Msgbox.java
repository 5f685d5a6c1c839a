// Stand-in for the B4A runtime's Msgbox (not the real library): modal dialogs, which keep the
// main queue running until they are dismissed.
package anywheresoftware.b4a;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

public class Msgbox {
    public static boolean isDismissing;
    private static Dialog current;

    /** Shows the dialog, then takes messages from the main queue until it is dismissed. */
    public static void showAndWait(Dialog dialog) throws Exception {
        final boolean[] done = {false};
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                done[0] = true;
            }
        });
        Method next = MessageQueue.class.getDeclaredMethod("next");
        Method recycle = Message.class.getDeclaredMethod("recycleUnchecked");
        next.setAccessible(true);
        recycle.setAccessible(true);
        MessageQueue queue = Looper.myQueue();
        current = dialog;
        dialog.show();
        try {
            while (!done[0]) {
                Message m = (Message) next.invoke(queue);
                if (m == null)
                    return;
                m.getTarget().dispatchMessage(m);
                recycle.invoke(m);
            }
        } finally {
            current = null;
        }
    }

    public static void dismiss(boolean closeAll) {
        if (current != null) {
            isDismissing = true;
            current.dismiss();
        }
    }
}
