/*
 * Checks that the registry's transaction manager drives the container transaction bound in a mock
 * JNDI context. start binds the fake before starting the registry, and the tests call the manager
 * while reading the fake's fields. Both tests share one static fake and manager, so each starts
 * from the status the last test left. The second test works from either starting status, because
 * the fake lets commit and rollback succeed only on an active transaction.
 */
package brariza.framework.integration.transaction.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.naming.NamingException;
import javax.transaction.NotSupportedException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.integration.app.RegistryStarter;
import brariza.framework.integration.transaction.ITransactionManager;

public class UserTransactionManagerTest {

    /** The container's UserTransaction: one transaction at a time, begun with the timeout set before. */
    static class ContainerTransaction implements UserTransaction {
        int status = Status.STATUS_NO_TRANSACTION;
        int timeout;
        /**
         * Copied from timeout at begin, so a test can check the timeout the transaction was begun
         * with.
         */
        int timeoutOfTheTransaction;

        public void begin() throws NotSupportedException {
            // A second begin while a transaction is active is refused, which the nested-begin
            // check in the second test relies on.
            if (status == Status.STATUS_ACTIVE) throw new NotSupportedException("nested");
            status = Status.STATUS_ACTIVE;
            timeoutOfTheTransaction = timeout;
        }

        public void commit() {
            if (status != Status.STATUS_ACTIVE) throw new IllegalStateException("no transaction");
            status = Status.STATUS_COMMITTED;
        }

        public void rollback() {
            if (status != Status.STATUS_ACTIVE) throw new IllegalStateException("no transaction");
            status = Status.STATUS_ROLLEDBACK;
        }

        public void setRollbackOnly() {
            status = Status.STATUS_MARKED_ROLLBACK;
        }

        public int getStatus() {
            return status;
        }

        public void setTransactionTimeout(int seconds) {
            timeout = seconds;
        }
    }

    /**
     * One instance is shared by both tests and bound into JNDI, so its status carries over from
     * one test to the next.
     */
    private static ContainerTransaction ut = new ContainerTransaction();
    private static ITransactionManager tm;

    @BeforeClass
    public static void start() throws NamingException {
        // Bound before the registry starts, because the assertions only pass if the manager looked
        // up afterwards reaches this object.
        SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/UserTransaction", ut);
        RegistryStarter.start();
        tm = (ITransactionManager) ComponentRegistry.lookup("nc.db.ITransactionManager");
    }

    @AfterClass
    public static void stop() {
        RegistryStarter.stop();
        SimpleNamingContextBuilder.getCurrentContextBuilder().deactivate();
    }

    @Test
    public void beginCommitAndRollbackGoToTheContainersTransaction() {
        tm.begin(30);
        assertEquals(Status.STATUS_ACTIVE, ut.status);
        // The fake copies the timeout only at begin, so begin(30) must call
        // setTransactionTimeout(30) before begin.
        assertEquals(30, ut.timeoutOfTheTransaction);
        tm.commit();
        assertEquals(Status.STATUS_COMMITTED, ut.status);

        tm.begin();
        tm.rollback();
        assertEquals(Status.STATUS_ROLLEDBACK, ut.status);
    }

    @Test
    public void failuresOfBeginAndCommitAreThrownButNotOfRollback() {
        try {
            // No transaction is active here, so the fake throws and the manager is expected to
            // rethrow that as a FwkRuntimeException.
            tm.commit();
            fail();
        } catch (FwkRuntimeException e) {
            assertEquals("SKFS4013", e.getMessageId());
        }
        // The fake throws here as well, yet the test goes on: the manager's rollback must not pass
        // that failure on.
        tm.rollback();
        tm.begin();
        try {
            tm.begin();
            fail();
        } catch (FwkRuntimeException e) {
            assertEquals("SKFS4010", e.getMessageId());
        } finally {
            // Ends the transaction begun above, leaving the fake rolled back for whichever test
            // runs next.
            tm.rollback();
        }
    }
}
