/*
 * Wraps StringJoiner construction in a single static factory call.
 */
package app.factory;

import java.util.StringJoiner;

public final class JoinerFactory {
    
    /**
     * Each call returns a new joiner; a null delimiter, prefix or suffix makes the StringJoiner
     * constructor throw NullPointerException.
     */
    public static StringJoiner createStringJoiner(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }
}
