/*
 * Action for sharing a circle invite. Mode 0 sends a plain-text invite through the system share
 * sheet, and any other mode passes the invite link and claim code to CircleScreens.shareInviteQr.
 * Both build the link with CircleStore.buildInviteLink at the moment they run, so they reflect the
 * store's current state.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

import com.sollelia.breadcrumbs.core.CircleInvite;

public final class ShareInviteAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int mode;
    public final Context context;
    public final CircleInvite invite;

    public ShareInviteAction(Context context, CircleInvite invite, int mode) {
        this.mode = mode;
        this.context = context;
        this.invite = invite;
    }

    @Override
    public final kotlin.Unit invoke() {
        switch (mode) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Read from the current circle state each time the action runs, not captured when
                // the action is created.
                String myName = CircleStore.INSTANCE.getCircleState().getValue().getMyName();
                // An empty name becomes "A friend", so the message opens "A friend invited you to
                // their Breadcrumb Circle."
                String name = myName.length() == 0 ? "A friend" : myName;
                String claimCode = invite.getClaimCode();
                String inviteLink = CircleStore.INSTANCE.buildInviteLink(invite);
                // The text opens with an empty line, and every content line carries the same
                // eight-space indent. trimIndent below therefore drops the blank first and last
                // lines and strips that shared indent.
                StringBuilder sb = new StringBuilder("\n        ");
                sb.append(name);
                sb.append(" invited you to their Breadcrumb Circle.\n\n        Code: ");
                sb.append(claimCode);
                sb.append("\n\n        Or tap: ");
                sb.append(inviteLink);
                sb.append("\n\n        Breadcrumbs walks you home along the way you came. They choose exactly what you can see, and can stop sharing any time.\n    ");
                intent.putExtra(Intent.EXTRA_TEXT, kotlin.text.StringsKt.trimIndent(sb.toString()));
                // createChooser shows the system app picker titled "Share invite" instead of
                // sending straight to one default app.
                context.startActivity(Intent.createChooser(intent, "Share invite"));
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // The QR path uses the same link and claim code as the text message, so both modes
                // point at the same invite.
                CircleScreens.shareInviteQr(context, CircleStore.INSTANCE.buildInviteLink(invite), invite.getClaimCode());
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
