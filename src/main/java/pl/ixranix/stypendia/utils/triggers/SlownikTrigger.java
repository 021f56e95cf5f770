/*
 * H2 table trigger that writes each value of the affected row to standard output, one per line.
 * Its init, close and remove hooks do nothing.
 */
package pl.ixranix.stypendia.utils.triggers;

import java.sql.Connection;
import java.sql.SQLException;

import org.h2.api.Trigger;

public class SlownikTrigger implements Trigger {

    @Override
    public void close() throws SQLException {
    }

    @Override
    public void fire(Connection con, Object[] oldRow, Object[] newRow) throws SQLException {

        // H2 passes a null old row for an insert, so only the new values are printed then. When an
        // old row exists, the old values are printed first and the new values after them.
        if (oldRow != null) {
            showRow(oldRow);
            showRow(newRow);

        } else {
            showRow(newRow);
        }
    }

    @Override
    public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type) throws SQLException {
    }

    @Override
    public void remove() throws SQLException {
    }

    private void showRow(Object[] row) {
        for (Object o : row) {
            System.out.println(o);
        }
    }
}
