#!/bin/sh
# Build step (see README): the hosts file and the TLS files with which a JVM reaches the backend
# stand-in (stubs/backend) on this machine under the app's own host names. Run with the project
# directory; writes target/backend/{hosts,backend.p12,backend.crt,truststore.p12}.
set -e
out="$1/target/backend"
hosts="web.vpnapp.example web.client.example api.service.example pay.service.example"
mkdir -p "$out"
# BACKEND_ADDRESS: another loopback address (127.0.0.2 ...) lets several checkouts test at once
line="${BACKEND_ADDRESS:-127.0.0.1} $hosts
127.0.0.1 localhost"
if [ ! -f "$out/truststore.p12" ] || [ "$(cat "$out/hosts" 2>/dev/null)" != "$line" ]; then
  rm -f "$out/backend.p12" "$out/truststore.p12"
  san=$(for h in $hosts localhost; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=web.vpnapp.example" \
    -ext "SAN=${san%,}" -keystore "$out/backend.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias backend -rfc -file "$out/backend.crt" -keystore "$out/backend.p12" -storepass changeit
  keytool -importcert -noprompt -alias backend -file "$out/backend.crt" -keystore "$out/truststore.p12" \
    -storetype PKCS12 -storepass changeit
  echo "$line" > "$out/hosts"
fi
