package com.melvanor.android.cmonster.standin;

import com.melvanor.android.cmonster.Globals;

import java.io.File;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * The maker's FTP server of firmware and boot-loader files, which can't be had here: Apache FtpServer
 * on loopback, serving a folder (the web-service stand-in's firmware folder, so one place holds the
 * firmware) to one user. start() points the app's FTP setting (Globals.FtpServerAddress_KEY) at it.
 */
public final class FirmwareFtpServer {

	private final FtpServer server;

	public FirmwareFtpServer(File folder) throws FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("firmware");
		user.setPassword("firmware");
		user.setHomeDirectory(folder.getPath());
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		System.setProperty(Globals.FtpServerAddress_KEY, "ftp://firmware:firmware@127.0.0.1:" + factory.getListener("default").getPort());
	}

	public void stop() {
		System.clearProperty(Globals.FtpServerAddress_KEY);
		server.stop();
	}
}
