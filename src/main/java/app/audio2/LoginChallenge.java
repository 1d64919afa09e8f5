/*
 * Salt and nonce from a type-17 packet, each decoded from 16 payload bytes as UTF-8. handlePacket
 * hashes the salt plus the password, then the nonce plus that result, and sends the outcome back
 * in a type-18 packet.
 */
package app.audio2;

import app.common.AppGlobals;
import kotlin.jvm.internal.Intrinsics;

public final class LoginChallenge extends AppGlobals {
    public final String salt;
    public final String nonce;

    public LoginChallenge(String salt, String nonce) {
        super(0);
        this.salt = salt;
        this.nonce = nonce;
    }

    @Override public boolean equals(Object o) { if (this == o) return true; if (!(o instanceof LoginChallenge)) return false; LoginChallenge that = (LoginChallenge) o; return Intrinsics.areEqual(salt, that.salt) && Intrinsics.areEqual(nonce, that.nonce); }
    @Override public int hashCode() { int result = salt.hashCode(); result = 31 * result + nonce.hashCode(); return result; }
    @Override public String toString() { return "LoginChallenge(salt=" + salt + ", nonce=" + nonce + ")"; }
}
