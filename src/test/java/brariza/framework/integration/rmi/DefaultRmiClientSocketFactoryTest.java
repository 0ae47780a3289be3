/*
 * Checks that the client socket factory registered as nc.integration.RmiClientSocketFactory can
 * carry a real RMI call. The test creates a registry and exports one object, using that factory on
 * the client side and a loopback-only factory on the server side. It then looks up the object
 * through a second registry stub and calls it.
 */
package brariza.framework.integration.rmi;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.integration.app.RegistryStarter;

public class DefaultRmiClientSocketFactoryTest {

    /**
     * Each remote method declares RemoteException, as RMI requires of remote interfaces.
     */
    public interface Greeter extends Remote {
        String greet(String name) throws RemoteException;
    }

    static class GreeterImpl implements Greeter {
        public String greet(String name) {
            return "hello " + name;
        }
    }

    /** Registry and exported objects listen on loopback only. */
    static class LoopbackServerSocketFactory implements RMIServerSocketFactory, Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The port of the most recently created socket. It is read right after createRegistry to
         * learn which port was chosen for port 0.
         */
        int lastPort;

        public ServerSocket createServerSocket(int port) throws IOException {
            ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            lastPort = socket.getLocalPort();
            return socket;
        }
    }

    @BeforeClass
    public static void start() {
        // Exported stubs carry this host name, so clients connect back through loopback.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        RegistryStarter.start();
    }

    @AfterClass
    public static void stop() {
        RegistryStarter.stop();
    }

    @Test
    public void remoteCallGoesThroughTheRegistryOnLoopback() throws Exception {
        RMIClientSocketFactory csf = (RMIClientSocketFactory) ComponentRegistry.lookup("nc.integration.RmiClientSocketFactory");
        LoopbackServerSocketFactory ssf = new LoopbackServerSocketFactory();
        // Port 0 lets the system choose, so the real port is known only from the server factory.
        Registry registry = LocateRegistry.createRegistry(0, csf, ssf);
        int port = ssf.lastPort;
        GreeterImpl impl = new GreeterImpl();
        try {
            // Exporting on port 0 with the same two factories means the object's endpoint also
            // uses csf.
            registry.rebind("greeter", UnicastRemoteObject.exportObject(impl, 0, csf, ssf));

            // The stub returned by getRegistry connects through csf, and the greeter stub was
            // exported with csf. Both the lookup and the greet call therefore go through the
            // framework factory.
            Greeter greeter = (Greeter) LocateRegistry.getRegistry("127.0.0.1", port, csf).lookup("greeter");
            assertEquals("hello kim", greeter.greet("kim"));
        } finally {
            // true forces the unexport even if calls are still in progress, so no listener
            // outlives the test.
            UnicastRemoteObject.unexportObject(impl, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
