/*
 * Wraps one transmit run as a no-argument Kotlin function. invoke calls session.runTransmit with
 * the socket, address and settings, and turns any Throwable into a toast built from the
 * exception's simple class name and message. Whatever happens, the finally block clears
 * session.transmitting and passes false to statusLog.setRxActive.
 */
package app.audio2;

import com.bradatix.txrx.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.net.DatagramSocket;
import java.net.InetAddress;

import app.prefs.TalkgroupConfig;

public final class RecordingJob extends Lambda implements Function0 {
    public final TalkgroupConfig settings;
    public final UsrpClient session;
    public final DatagramSocket socket;
    public final InetAddress address;

    public RecordingJob(
            UsrpClient session, DatagramSocket socket,
            InetAddress address, TalkgroupConfig settings
    ) {
        // Arity 0 matches Function0.
        super(0);
        this.session = session;
        this.socket = socket;
        this.address = address;
        this.settings = settings;
    }

    @Override
    public final Object invoke() {
        try {
            session.runTransmit(socket, address, settings);
        } catch (Throwable e) {
            MainActivity log = session.statusLog;
            var builder = new StringBuilder().append("Kesalahan tak terduga saat merekam audio: ").append(e.getClass().getSimpleName()).append(": ");
            String message = e.getMessage();
            if (message == null) {
                // A null message shows as a dash, so an IOException without one ends in ":
                // IOException: -".
                message = "-";
            }
            log.showToastOnMain(builder.append(message).toString());
        } finally {
            session.transmitting = false;
            try {
                // A failure here is swallowed, so it cannot replace the exception already handled
                // or stop the Unit return.
                session.statusLog.setRxActive(false);
            } catch (Exception unused) {
            }
        }
        return Unit.INSTANCE;
    }
}
