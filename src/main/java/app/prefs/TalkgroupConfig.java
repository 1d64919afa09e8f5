/*
 * Immutable description of one talkgroup: its number, its display label, a server host with
 * transmit and receive ports, the bridge protocol, and whether it is a default entry. Of the two
 * constructors, the flag-based one fills in the protocol and the default flag; equality compares
 * all eight fields.
 */
package app.prefs;

import kotlin.jvm.internal.Intrinsics;

public final class TalkgroupConfig {

    public final String id;

    public final String label;

    public final int tgNumber;

    public final String hostname;

    public final int txPort;

    public final int rxPort;

    public final BridgeMode protocol;

    public final boolean isDefault;

    public TalkgroupConfig(String id, String label, int tgNumber, String hostname, int txPort, int rxPort, int flags) {
        // Protocol is fixed to USRP here, and isDefault is true only when bit 128 of flags is
        // clear: flags 0 gives true, and flags 128 gives false.
        this(id, label, tgNumber, hostname, txPort, rxPort, BridgeMode.USRP, (flags & 128) == 0);
    }

    /**
     * Full constructor. id, label, hostname and protocol must be non-null, while tgNumber and both
     * ports are stored without range checks.
     */
    public TalkgroupConfig(String id, String label, int tgNumber, String hostname, int txPort, int rxPort, BridgeMode bridgeMode, boolean isDefault) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        Intrinsics.checkNotNullParameter(bridgeMode, "protocol");
        this.id = id;
        this.label = label;
        this.tgNumber = tgNumber;
        this.hostname = hostname;
        this.txPort = txPort;
        this.rxPort = rxPort;
        this.protocol = bridgeMode;
        this.isDefault = isDefault;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getTgNumber() {
        return this.tgNumber;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TalkgroupConfig)) {
            return false;
        }
        TalkgroupConfig talkgroupConfig = (TalkgroupConfig) obj;
        if (!Intrinsics.areEqual(this.id, talkgroupConfig.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, talkgroupConfig.label)) {
            return false;
        }
        if (this.tgNumber != talkgroupConfig.tgNumber) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hostname, talkgroupConfig.hostname)) {
            return false;
        }
        if (this.txPort != talkgroupConfig.txPort) {
            return false;
        }
        if (this.rxPort != talkgroupConfig.rxPort) {
            return false;
        }
        return this.protocol == talkgroupConfig.protocol && this.isDefault == talkgroupConfig.isDefault;
    }

    public final int hashCode() {
        // Folds the fields in declaration order with factor 31 and ends with 1231 or 1237 for the
        // boolean, as Boolean.hashCode does. The enum's hash is identity-based, so the result can
        // differ between runs of the app.
        return (this.protocol.hashCode() + (((((this.id.hashCode() * 31 + this.label.hashCode()) * 31 + this.tgNumber) * 31 + this.hostname.hashCode()) * 31 + this.txPort) * 31 + this.rxPort) * 31) * 31 + (this.isDefault ? 1231 : 1237);
    }

    public final String toString() {
        return "TalkgroupConfig(id=" + this.id + ", label=" + this.label + ", tgNumber=" + this.tgNumber + ", hostname=" + this.hostname + ", txPort=" + this.txPort + ", rxPort=" + this.rxPort + ", protocol=" + this.protocol + ", isDefault=" + this.isDefault + ")";
    }
}
