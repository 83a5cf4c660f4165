/*
 * Annotation for types that holds an array of Option annotations as its value.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface RepeatableContainer {
    Option[] value();
}
