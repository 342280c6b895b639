package javax.faces.component.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.beans2.Result;
import com.sun.beans2.live.TestLiveBean;
import com.sun.jsfcl.xhtml.Div;
import com.sun.jsfcl.xhtml.DivLiveBeanInfo;
import com.sun.jsfcl.xhtml.H2;
import com.sun.jsfcl.xhtml.H2LiveBeanInfo;

import java.util.ArrayList;

import javax.faces.component.UISelectItems;
import javax.faces.convert.NumberConverter;
import javax.faces.validator.LengthValidator;

import org.junit.Test;

/**
 * The live bean infos' hooks on drop and link, run on a test-local live bean (the page model that
 * calls them is not written yet).
 */
public class LiveBeanInfoTest {

    @Test
    public void droppedDivGetsItsSizeAddedToItsStyle() {
        Div div = new Div();
        assertSame(Result.SUCCESS, new DivLiveBeanInfo().beanCreated(new TestLiveBean(div, "div1")));
        assertEquals("width: 120px; height: 120px", div.getStyle());

        Div styled = new Div();
        styled.setStyle("color: red");
        new DivLiveBeanInfo().beanCreated(new TestLiveBean(styled, "div2"));
        assertEquals("color: red; width: 120px; height: 120px", styled.getStyle());
    }

    @Test
    public void droppedHeadingGetsItsText() {
        TestLiveBean h2 = new TestLiveBean(new H2(), "h2");
        new H2LiveBeanInfo().beanCreated(h2);
        assertEquals("Heading 2", h2.getElement().getTextContent());
    }

    @Test
    public void droppedListboxGetsSizeFiveAndItsItems() {
        TestLiveBean listbox = new TestLiveBean(new HtmlSelectOneListbox(), "listbox1");
        assertSame(Result.SUCCESS, new HtmlSelectOneListboxLiveBeanInfo().beanCreated(listbox));
        assertEquals(5, ((HtmlSelectOneListbox) listbox.instance).getSize());
        assertEquals(1, listbox.getChildBeanCount());
        assertTrue(listbox.getChildBean(0).getInstance() instanceof UISelectItems);
    }

    @Test
    public void selectComponentsLinkConvertersValidatorsAndItsData() {
        HtmlSelectManyMenuLiveBeanInfo info = new HtmlSelectManyMenuLiveBeanInfo();
        TestLiveBean menu = new TestLiveBean(new HtmlSelectManyMenu(), "menu1");
        info.beanCreated(menu);

        assertSame(Result.SUCCESS, info.linkBeans(menu, new TestLiveBean(new NumberConverter(), "numberConverter1")));
        assertEquals("#{Page1.numberConverter1}", menu.bindings.get("converter"));
        assertSame(Result.SUCCESS, info.linkBeans(menu, new TestLiveBean(new LengthValidator(), "lengthValidator1")));
        assertEquals("#{Page1.lengthValidator1.validate}", menu.bindings.get("validator"));

        assertSame(Result.SUCCESS, info.linkBeans(menu, new TestLiveBean(new ArrayList(), "list1")));
        assertEquals("#{Page1.list1}", ((TestLiveBean) menu.getChildBean(0)).bindings.get("value"));
        assertSame(Result.FAILURE, info.linkBeans(menu, new TestLiveBean(new Div(), "div1")));
    }
}
