#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes where javac and the tests find them, makes R and the resource apk with aapt,
# tells Robolectric where they are, and makes the key pair of the site stand-in (stubs/proxy).
set -euo pipefail
target=$1
classes=$target/classes
mkdir -p "$classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res=() packages=() seen=" "
for aar in $(find "$target/aars" -name '*.aar' | sort); do
    name=${aar#"$target/aars/"}
    dir=$target/aar/${name//\//_}
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # AndroidX repeats some support-library res/ byte for byte; aapt takes each distinct one once.
        sum=$(cd "$dir/res" && find . -type f | sort | xargs cat | md5sum | cut -c1-32)
        case "$seen" in *" $sum "*) ;; *) seen="$seen$sum "; res+=(-S "$dir/res") ;; esac
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brinovex.accanitodiglio.benevento.it
EOF

# The site stand-in's key pair for its https hosts, and the same certificate as a trusted entry.
keystore=$target/sites.p12
if [ ! -f "$keystore" ]; then
    keytool -genkeypair -keystore "$keystore" -storetype PKCS12 -storepass stubsites -alias sites \
        -keyalg RSA -keysize 2048 -validity 3650 -dname CN=sites.stub \
        -ext SAN=dns:www.sanniosport.it,dns:www.tuttomercatoweb.com,dns:www.beneventocalcio.it
    keytool -exportcert -keystore "$keystore" -storepass stubsites -alias sites -file "$target/sites.cer"
    keytool -importcert -noprompt -keystore "$keystore" -storepass stubsites -alias trusted \
        -file "$target/sites.cer"
fi
