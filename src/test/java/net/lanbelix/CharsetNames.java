package net.lanbelix;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * Charset names as Android reads them: its ICU look-up ignores '_' and '-', so the app's
 * {@code Xml.Encoding.UTF_8.name()} ("UTF_8") names UTF-8 there, while the JVM that hosts the
 * tests knows only "UTF-8". Registered in META-INF/services for the tests.
 */
public class CharsetNames extends CharsetProvider {

    @Override
    public Iterator<Charset> charsets() {
        return Collections.emptyIterator();
    }

    @Override
    public Charset charsetForName(String name) {
        return name.indexOf('_') < 0 || !Charset.isSupported(name.replace('_', '-')) ? null : Charset.forName(name.replace('_', '-'));
    }
}
