package pl.ixranix.stypendia.utils;

import java.util.Properties;

import org.apache.ibatis.migration.ConnectionProvider;
import org.apache.ibatis.migration.FileMigrationLoader;
import org.apache.ibatis.migration.JdbcConnectionProvider;
import org.apache.ibatis.migration.commands.BaseCommand;
import org.apache.ibatis.migration.operations.UpOperation;
import org.apache.ibatis.migration.options.DatabaseOperationOption;
import org.apache.ibatis.migration.options.SelectedOptions;

/**
 * MyBatis Migrations' "up": runs the pending scripts of &lt;base path&gt;/scripts on the program's
 * database, with the login, password and URL given here rather than an environment file.
 */
public class UpCommand extends BaseCommand {

    private final String login;
    private final String haslo;
    private final String url;

    public UpCommand(SelectedOptions options, String login, String haslo, String url) {
        super(options);
        this.login = login;
        this.haslo = haslo;
        this.url = url;
    }

    @Override
    public void execute(String... params) {
        new UpOperation().operate(getConnectionProvider(), new FileMigrationLoader(paths.getScriptPath(), "UTF-8", new Properties()),
                new DatabaseOperationOption(), printStream);
    }

    @Override
    protected ConnectionProvider getConnectionProvider() {
        return new JdbcConnectionProvider(org.h2.Driver.class.getName(), url, login, haslo);
    }
}
