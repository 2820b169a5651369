package com.calronia.raid;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class QSystemManagerStatusTest
{
	@Test
	void http401GivesPasswordIncorrect1103() throws Exception
	{
		HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.9", 51000), 0);
		srv.createContext("/api/qsan_storage_server_x.php", ex -> {
			// The request body is read before the reply goes out; -1 sends the 401 with no
			// response body.
			ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(401, -1);
			ex.close();
		});
		srv.start();
		try {
			QResponseException e = assertThrows(QResponseException.class,
					() -> new QSystemManager("127.0.0.1", null, null, false).reboot("127.0.0.9", "admin", "bad"));
			assertEquals(1103, e.getErrorCode());
			assertEquals("Password is incorrect.", e.getMessage());
		} finally {
			srv.stop(0);
		}
	}
}
