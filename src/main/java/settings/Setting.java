/*
 * Carries an immutable name, long value and enabled flag, set once by the constructor and read
 * back through getters.
 */
package settings;

public class Setting
{
    /**
     * The null name makes hasName return false for this shared instance.
     */
    public static final Setting NONE = new Setting(null, 0L, false);
    public static final Setting DEFAULT = new Setting("", Long.MAX_VALUE, false);

    private final String name;
    private final long value;
    private final boolean enabled;

    public Setting(final String name, final long value, final boolean enabled)
    {
        this.name = name;
        this.value = value;
        this.enabled = enabled;
    }

    public boolean hasName()
    {
        return name != null;
    }

    public long getValue()
    {
        return value;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getName()
    {
        return name;
    }
}
