// Stand-in for the app's FTP server (question and reply pictures): Apache FtpServer on 127.0.0.1.
package com.selleto.stubs;

import com.selleto.util.FtpConfig;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * One user (FtpConfig.ftpUser / ftpPassword as they are when started) with write access and the
 * given root as home; the root holds a writable question/ folder. Does not touch FtpConfig.
 */
public final class StandInFtp {
    private final FtpServer server;
    private final Listener listener;
    private final File root;

    private StandInFtp(FtpServer server, Listener listener, File root) {
        this.server = server;
        this.listener = listener;
        this.root = root;
    }

    public static StandInFtp start(File root) throws FtpException {
        new File(root, "question").mkdirs();
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        // Passive data connections stay on loopback too.
        data.setPassiveAddress("127.0.0.1");
        data.setPassiveExternalAddress("127.0.0.1");
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port, so callers must take the number from port().
        lf.setPort(0);
        lf.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        Listener listener = lf.createListener();

        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(FtpConfig.ftpUser);
        user.setPassword(FtpConfig.ftpPassword);
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(List.of(new WritePermission()));
        users.save(user);

        FtpServerFactory sf = new FtpServerFactory();
        sf.addListener("default", listener);
        sf.setUserManager(users);
        FtpServer server = sf.createServer();
        server.start();
        return new StandInFtp(server, listener, root);
    }

    public int port() {
        return listener.getPort();
    }

    public File root() {
        return root;
    }

    public void stop() {
        server.stop();
    }
}
