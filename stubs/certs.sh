#!/bin/sh
# Makes the TLS files of the stand-in web server (stubs/WebServer.java) with keytool, into the
# folder given (e.g. target/stubs); they are made at build time and never committed:
#   <folder>/web-server.p12  PKCS12 key store: RSA key and self-signed certificate, alias "web",
#                            password "changeit"; its SANs are every name in stubs/hosts and IP 127.0.0.1
#   <folder>/web-trust.p12   PKCS12 trust store holding that certificate, readable without a password
#                            (for -Djavax.net.ssl.trustStore=<folder>/web-trust.p12)
#   <folder>/web-server.crt  the certificate (PEM), e.g. for curl --cacert
# Nothing is done when the files are newer than stubs/hosts and this script.
# Usage: sh stubs/certs.sh target/stubs
set -eu
dir=${1:?usage: sh stubs/certs.sh <folder>}
here=$(dirname "$0")
hosts=$here/hosts
pass=changeit
server=$dir/web-server.p12
trust=$dir/web-trust.p12
crt=$dir/web-server.crt

if [ -s "$server" ] && [ -s "$trust" ] && [ -s "$crt" ] \
    && [ "$server" -nt "$hosts" ] && [ "$server" -nt "$0" ]; then
    exit 0
fi
mkdir -p "$dir"
rm -f "$server" "$trust" "$crt"

san=$(sed -e 's/#.*//' "$hosts" | awk 'NF >= 2 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }')
san=${san}ip:127.0.0.1

keytool -genkeypair -alias web -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=TXRX web stand-in" -ext "SAN=$san" -ext "EKU=serverAuth" \
    -ext "KU=digitalSignature,keyEncipherment" \
    -storetype PKCS12 -keystore "$server" -storepass "$pass" -keypass "$pass"
keytool -exportcert -rfc -alias web -keystore "$server" -storepass "$pass" -file "$crt"
# No certificate encryption and no MAC: the JVM reads the trust store without
# javax.net.ssl.trustStorePassword (a given password is accepted too).
keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE \
    -importcert -noprompt -alias web -file "$crt" \
    -storetype PKCS12 -keystore "$trust" -storepass "$pass"
