package com.calronia.nas;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class HttpMultipartRequestNTest
{
	@Test
	void firmwareUploadIsMultipartWithOpAndStreamedFile(@TempDir File dir) throws Exception
	{
		File fw = new File(dir, "fw.bin");
		// The content includes 0xFF, CR and LF, so any text conversion or line-ending change would
		// break the body comparison.
		Files.write(fw.toPath(), new byte[] { 0, 1, (byte) 0xFF, 13, 10 });
		String[] got = new String[3];
		HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.10", 51000), 0);
		srv.createContext("/api/qsan_storage_server_x.php", ex -> {
			got[0] = ex.getRequestHeaders().getFirst("Content-Type");
			got[1] = ex.getRequestHeaders().getFirst("Authorization");
			got[2] = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
			byte[] reply = "<R><ErrCode>0</ErrCode><ErrMsg>OK</ErrMsg></R>".getBytes();
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		srv.start();
		try {
			assertNotNull(new QSystemManager("127.0.0.1", null, null, false).upgradeFirmware("127.0.0.10", "admin", "1234", fw.getPath()));
		} finally {
			srv.stop(0);
		}
		// If the header lacks this prefix, nothing is stripped and the endsWith check fails.
		String boundary = got[0].replaceFirst("^multipart/form-data; boundary=", "");
		assertEquals("Basic " + Base64.getEncoder().encodeToString("admin:1234".getBytes()), got[1]);
		assertTrue(got[2].contains("Content-Disposition: form-data; name=\"op\"\r\n\r\nsystem:upgrade\r\n"));
		assertTrue(got[2].endsWith("name=\"upgrade\"; filename=\"fw.bin\"\r\nContent-Type: application/x-www-form-urlencoded\r\n\r\n"
				+ "\0\1\u00FF\r\n\r\n--" + boundary + "--\r\n"));
	}
}
