/*
 * Reads the column annotation from two marker classes through Values and prints, for each class,
 * the wrapper, the fetch and get results of all three members, and isEmpty.
 */
import ano.Values;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

/**
 * Prints what Values reads from a column annotation set in part and from one left at its defaults.
 */
public class Example
{
    /**
     * Runtime retention lets getAnnotation find the annotation on Id and Plain; without it
     * getAnnotation returns null.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Column
    {
        String name() default "";

        int width() default 10;

        String[] tags() default {};
    }

    @Column(name = "id", tags = "key")
    static class Id {}

    @Column
    static class Plain {}

    public static void main(String[] args)
    {
        for (Class<?> type : new Class<?>[] {Id.class, Plain.class})
        {
            Values<Column> values = Values.of(type.getAnnotation(Column.class));
            System.out.println(type.getSimpleName() + ": " + values);
            // Arrays print as identity hashes, so present tags are mapped to their contents before
            // they are printed.
            System.out.println("  fetch: name=" + values.fetch(Column::name) + " width=" + values.fetch(Column::width)
                + " tags=" + values.fetch(Column::tags).map(Arrays::toString));
            System.out.println("  get:   name=" + values.get(Column::name) + " width=" + values.get(Column::width)
                + " tags=" + Arrays.toString(values.get(Column::tags)));
            System.out.println("  isEmpty: " + values.isEmpty());
        }
    }
}
