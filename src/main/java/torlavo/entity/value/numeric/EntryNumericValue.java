package torlavo.entity.value.numeric;

/**
 * An unknown primitive value from outside the path.
 */
public class EntryNumericValue extends AbstractNumericValue {
}
