package com.sun.rave.dataconnectivity.ui;

import static org.junit.Assert.*;

import com.sun.rave.dataconnectivity.Dialogs;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfoList;
import java.nio.file.Files;
import javax.swing.JButton;
import org.junit.Test;

/** Configure JDBC Drivers: only a user-defined server type can be removed, the first one shown too. */
public class ServerTypeViewPanelTest {
    @Test
    public void aBuiltInServerTypeShownFirstCannotBeRemoved() throws Exception {
        if (System.getProperty("netbeans.user") == null) {
            System.setProperty("netbeans.user", Files.createTempDirectory("rave-user").toString());
        }
        DataSourceConfigInfoList list = DataSourceConfigInfoList.getInstance();
        list.removeAll();
        DataSourceConfigInfo builtIn = new DataSourceConfigInfo();
        builtIn.setDisplayName("Bundled Database");
        list.addDataSourceConfig(builtIn);
        DataSourceConfigInfo mine = new DataSourceConfigInfo();
        mine.setDisplayName("ServerType1");
        mine.setUserDefined(true);
        list.addDataSourceConfig(mine);
        JButton remove = Dialogs.onEdt(() -> {
            for (JButton b : Dialogs.find(new ServerTypeViewPanel(), JButton.class)) {
                if ("Remove".equals(b.getText())) {
                    return b;
                }
            }
            return null;
        });
        assertFalse(remove.isEnabled());
    }
}
