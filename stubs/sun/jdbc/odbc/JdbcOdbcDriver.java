/*
 * Stand-in for the JDBC-ODBC bridge driver that older JDKs shipped (removed in JDK 8). It is not
 * ODBC: each data source name becomes an embedded H2 database in the user's home, whose tables
 * come from the schema odbc/<name>.sql on the classpath, created when missing.
 */
package sun.jdbc.odbc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Driver for "jdbc:odbc:NAME" URLs, registered when the class is loaded (callers load it with
 * Class.forName). A connection to NAME is one to the H2 database &lt;user.home&gt;/.odbc/NAME, in
 * H2's SQL Server mode with identifiers that ignore case, so the bracketed, mixed-case SQL written
 * for the Access databases runs unchanged. As an ODBC data source is shared by the programs of the
 * machine, the database is opened in H2's automatic mixed mode: the first process to open it serves
 * it to the others (the program and its tools such as PopulateDB) over a local TCP connection. A
 * name without a schema is an unknown data source.
 */
public class JdbcOdbcDriver implements Driver
{
	private static final String PREFIX = "jdbc:odbc:";

	static
	{
		try
		{
			DriverManager.registerDriver(new JdbcOdbcDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		String dsn = url.substring(PREFIX.length());
		// ODBC attributes after the name (";UID=...") have no meaning here.
		if (dsn.indexOf(';') >= 0)
			dsn = dsn.substring(0, dsn.indexOf(';'));
		String schema = "odbc/" + dsn + ".sql";
		if (dsn.length() == 0 || dsn.indexOf('\'') >= 0 ||
			Thread.currentThread().getContextClassLoader().getResource(schema) == null)
			throw new SQLException("Data source name not found: " + dsn, "IM002");
		File db = new File(new File(System.getProperty("user.home"), ".odbc"), dsn);
		String h2Url = "jdbc:h2:" + db.getAbsolutePath() +
			";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;AUTO_SERVER=TRUE" +
			";INIT=RUNSCRIPT FROM 'classpath:" + schema + "'";
		return new org.h2.Driver().connect(h2Url, new Properties());
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
