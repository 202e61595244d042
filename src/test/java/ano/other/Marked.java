package ano.other;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Carries an annotation whose type is package-private here, so Values in package ano may not read
 * its members.
 */
@Hidden
public class Marked
{
}

/**
 * Must stay package-private because the test depends on Values failing to read it.
 */
@Retention(RetentionPolicy.RUNTIME)
@interface Hidden
{
    int value() default 1;
}
