/*
 * Checks that a repository built with encryption on stores the ip differently from the value set.
 * It must still open a connection to the local PostgreSQL.
 */
package xm.sms.service.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.sql.Connection;

import org.junit.Test;

public class RepositorySMSTest {

	@Test
	public void encryptedFieldsStillConnect() throws Exception {
		RepositorySMS repo = new RepositorySMS(true);
		repo.setType("postgres");
		repo.setIp("127.0.0.1");
		repo.setPort("5432");
		repo.setSid("MFO");
		repo.setUser("postgres");
		repo.setPassword("postgres");
		assertNotEquals("127.0.0.1", repo.ip);
		try (Connection conn = repo.getConnection()) {
			assertFalse(conn.isClosed());
		}
	}
}
