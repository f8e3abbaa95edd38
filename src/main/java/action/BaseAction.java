package action;

/** Something the band starts, named by its target URI (such as "button://**"). */
public abstract class BaseAction {

    private final String uri;

    protected BaseAction(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
