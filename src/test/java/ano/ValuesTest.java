/*
 * Checks Values against nested annotation types whose marker classes each carry a different mix of
 * set and defaulted members: what fetch and get return, when isEmpty holds, and that a reflection
 * access failure inside isEmpty surfaces as IllegalAccessException.
 */
package ano;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ano.other.Marked;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class ValuesTest
{
    @Retention(RetentionPolicy.RUNTIME)
    @interface Col
    {
        String name() default "";

        String label() default "none";

        int size() default 8;

        String[] tags() default {};

        int[] ids() default {};
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface Req
    {
        String value();
    }

    @Col
    static class Plain {}

    @Col(name = "id", tags = "key")
    static class Named {}

    @Col(size = 4)
    static class Sized {}

    @Col(ids = 1)
    static class Numbered {}

    @Col(tags = "key")
    static class Tagged {}

    @Req("x")
    static class Required {}

    /**
     * Only called with classes that carry Col, so getAnnotation does not yield null here.
     */
    private static Values<Col> col(Class<?> type)
    {
        return Values.of(type.getAnnotation(Col.class));
    }

    @Test
    void fetchIsEmptyForDefaultedMembersAndGetGivesRealValues()
    {
        Values<Col> values = col(Named.class);
        assertEquals(Optional.of("id"), values.fetch(Col::name));
        assertEquals(Optional.empty(), values.fetch(Col::label));
        // get falls back to the declared default where fetch is empty.
        assertEquals("none", values.get(Col::label));
        assertEquals(Optional.of(8), values.fetch(Col::size));
        assertArrayEquals(new String[] {"key"}, values.fetch(Col::tags).orElseThrow());
        assertEquals(Optional.empty(), values.fetch(Col::ids));
    }

    @Test
    void isEmptyOnlyWhenEveryMemberIsAtItsDefault()
    {
        assertTrue(col(Plain.class).isEmpty());
        for (Class<?> type : List.of(Sized.class, Numbered.class, Tagged.class))
            assertFalse(col(type).isEmpty(), type.getSimpleName());
        // Req declares no default for value, so every use must set it and the annotation counts as
        // non-empty.
        assertFalse(Values.of(Required.class.getAnnotation(Req.class)).isEmpty());
    }

    @Test
    void isEmptyRethrowsReflectionFailuresUnwrapped()
    {
        // Hidden is package-private in ano.other, so its members may not be read from package ano;
        // Hidden is Marked's only annotation, so index zero selects it.
        assertThrows(IllegalAccessException.class, Values.of(Marked.class.getAnnotations()[0])::isEmpty);
    }
}
