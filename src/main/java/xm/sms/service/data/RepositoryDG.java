package xm.sms.service.data;

/**
 * The monitoring repository's connection data. The 16 arguments arrive in clear, so the fields are
 * kept unencrypted.
 */
public class RepositoryDG extends RepositorySMS {

	public RepositoryDG() {
		super(false);
	}
}
