/*
 * Declares five plain constants; NO_POLICY comes first, at ordinal 0.
 */
package naming;

public enum NamingPolicy
{
    NO_POLICY,
    IDENTITY,
    CAMEL_CASE,
    PASCAL_CASE,
    LOWER_CASE_WITH_UNDERSCORES
}
