/*
 * Page bean of the page __NAME__.
 */
public class __NAME__ {

    public __NAME__() {
    }
}
