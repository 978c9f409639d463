/*
 * Drives each /friend subcommand through console lines on the default YAML storage. It asserts the
 * exact chat lines players receive, the refusals for bad input, and the friend, best-friend and
 * blocked lists read back from the friends manager. Output is compared as the console server
 * prints it, so colour codes are stripped and clickable parts appear as [LABEL](/command). Request
 * expiry is driven by wait lines, which advance the server's tick count.
 */
package st.eterniumstudios.eterniumcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import st.eterniumstudios.eterniumcore.commands.friends.FriendCommands;

// The /friend commands on YAML storage, as players run them on the console server
class FriendCommandsTest extends ServerTest {

	/**
	 * Replaces the whole friends settings file with one key under settings.friends-system; it must
	 * run before start or before reloadConfig to take effect.
	 */
	private void settings(String line) throws Exception {
		write("modules/friends/settings.yml", "settings:\n  friends-system:\n    " + line);
	}

	@Test
	void startSavesItsFilesAndRegistersFriend() throws Exception {
		start();
		assertTrue(dataFile("modules/friends/settings.yml").exists());
		assertTrue(dataFile("messages.yml").exists());
		assertTrue(dataFile("database.yml").exists());
		assertTrue(plugin.getCommand("friend").getExecutor() instanceof FriendCommands);
		assertTrue(plugin.getCommand("friend").getTabCompleter() instanceof FriendCommands);
		// The database.yml saved from the plugin's resources leaves the database unconnected, so
		// YAML storage is in use.
		assertFalse(plugin.getDatabaseManager().isConnected());
	}

	@Test
	void helpAndItsRefusals() throws Exception {
		start("Ana");
		assertTrue(run("Ana /friend help").contains("[Ana] /friend add <jugador> - Agregar un amigo"));
		// An unknown subcommand prints the help list rather than an error.
		assertTrue(run("Ana /friend foo").contains("[Ana] /friend lock <jugador> - Bloquear jugador"));
		assertEquals("[Ana] Usa: /friend help\n", run("Ana /friend"));
		// The console is refused even for help.
		assertEquals("[CONSOLE] Solo los jugadores pueden ejecutar este comando.\n", run("console /friend help"));
	}

	@Test
	void disabledSystemAnswersEverySubCommand() throws Exception {
		settings("enabled: false\n");
		start("Ana", "Luis");
		// With enabled false, even a valid add gets this one line and nothing else is printed.
		assertEquals("[Ana] El sistema de amigos está deshabilitado.\n", run("Ana /friend add Luis"));
	}

	@Test
	void addSendsTheRequestWithButtonsThatExpires() throws Exception {
		start("Ana", "Luis");
		String out = run("Ana /friend add Luis");
		assertTrue(out.contains("[Ana] [Amigos] Has enviado una solicitud de amistad a Luis."));
		assertTrue(out.contains("[Luis] Ana quiere ser tu amigo."));
		assertTrue(out.contains("[ACEPTAR](/friend accept Ana) [RECHAZAR](/friend deny Ana)"));
		// The default request lasts 1200 ticks, 60 seconds at 20 ticks a second: after 1199 ticks
		// nothing has fired, and one more tick prints the expiry to the sender.
		assertEquals("", run("wait 1199"));
		assertEquals("[Ana] [Amigos] La solicitud de amistad a Luis ha expirado.\n", run("wait 1"));
		// Expiry removes the request, so Luis can no longer accept it.
		assertTrue(run("Luis /friend accept Ana").contains("No tienes una solicitud pendiente de Ana."));
	}

	@Test
	void addRefusals() throws Exception {
		settings("max-friends: 2\n");
		start("Ana", "Luis", "Eva", "Pau");
		assertTrue(run("Ana /friend add").contains("Usa: /friend add <jugador>"));
		assertTrue(run("Ana /friend add Nadie").contains("Ese jugador no está conectado."));
		assertTrue(run("Ana /friend add Ana").contains("No puedes enviarte una solicitud a ti mismo."));
		run("Ana /friend add Luis");
		assertTrue(run("Ana /friend add Luis").contains("Ya has enviado una solicitud a ese jugador."));
		run("Luis /friend accept Ana");
		// Once accepted, a second add reports the friendship instead of a pending request.
		assertTrue(run("Ana /friend add Luis").contains("Luis ya es tu amigo."));
		befriend("Ana", "Eva");
		// Luis and Eva fill the limit of 2 set above, so a third add is refused.
		assertTrue(run("Ana /friend add Pau").contains("Has alcanzado el límite de 2 amigos."));
	}

	@Test
	void acceptMakesBothFriends() throws Exception {
		start("Ana", "Luis");
		String out = run("Ana /friend add Luis", "Luis /friend accept Ana");
		assertTrue(out.contains("[Luis] [Amigos] Ahora eres amigo de Ana."));
		assertTrue(out.contains("[Ana] [Amigos] Luis ha aceptado tu solicitud de amistad."));
		// Accept stores each player in the other's friend list, by UUID.
		assertEquals(List.of(id("Luis")), friends("Ana"));
		assertEquals(List.of(id("Ana")), friends("Luis"));
	}

	@Test
	void denyDropsTheRequest() throws Exception {
		start("Ana", "Luis");
		String out = run("Ana /friend add Luis", "Luis /friend deny Ana");
		assertTrue(out.contains("[Luis] [Amigos] Has rechazado la solicitud de Ana."));
		assertTrue(out.contains("[Ana] [Amigos] Luis ha rechazado tu solicitud de amistad."));
		assertTrue(run("Luis /friend accept Ana").contains("No tienes una solicitud pendiente de Ana."));
		assertTrue(friends("Luis").isEmpty());
	}

	@Test
	void acceptAndDenyRefusals() throws Exception {
		start("Ana", "Luis");
		for (String sub : List.of("accept", "deny")) {
			assertTrue(run("Luis /friend " + sub).contains("Usa: /friend " + sub + " <jugador>"));
			assertTrue(run("Luis /friend " + sub + " Nadie").contains("Ese jugador no está conectado."));
			// Only the shared prefix "No puedes" is checked, so one assertion serves both accept
			// and deny.
			assertTrue(run("Luis /friend " + sub + " Luis").contains("No puedes"));
			// Ana is online but sent no request, so the pending-request check is the one reached.
			assertTrue(run("Luis /friend " + sub + " Ana").contains("No tienes una solicitud pendiente de Ana."));
		}
	}

	@Test
	void removeDropsBothSides() throws Exception {
		start("Ana", "Luis", "Eva");
		befriend("Ana", "Luis");
		run("Ana /friend bestfriend Luis");
		String out = run("Ana /friend remove Luis");
		assertTrue(out.contains("[Ana] [Amigos] Has eliminado a Luis de tus amigos."));
		assertTrue(out.contains("[Luis] [Amigos] Ana te ha eliminado de sus amigos."));
		// Removing a best friend clears the best-friend list too and drops Ana from Luis's list.
		assertTrue(friends("Ana").isEmpty() && bestFriends("Ana").isEmpty() && friends("Luis").isEmpty());
		assertTrue(run("Ana /friend remove Eva").contains("Eva no está en tu lista de amigos."));
		assertTrue(run("Ana /friend remove Ana").contains("No puedes eliminarte a ti mismo."));
		// An offline friend is removed from both sides, in the file saved under their name
		befriend("Ana", "Eva");
		assertTrue(run("quit Eva", "Ana /friend remove Eva").contains("[Ana] [Amigos] Has eliminado a Eva de tus amigos."));
		// Rejoining makes Eva online again; friends() reads her list under the same name-based
		// UUID.
		run("join Eva");
		assertTrue(friends("Ana").isEmpty() && friends("Eva").isEmpty());
	}

	@Test
	void bestFriendMovesAFriendWithinTheLimit() throws Exception {
		settings("max-bestfriends: 1\n");
		start("Ana", "Luis", "Eva");
		// Only friends can be made best friends.
		assertTrue(run("Ana /friend bestfriend Luis").contains("Solo puedes hacer mejores amigos a tus amigos."));
		befriend("Ana", "Luis");
		befriend("Ana", "Eva");
		String out = run("Ana /friend bestfriend Luis");
		assertTrue(out.contains("[Luis] [Amigos] Ana te ha añadido a sus mejores amigos."));
		// Promotion moves Luis out of the friend list into the best-friend list, leaving only Eva.
		assertEquals(List.of(id("Eva")), friends("Ana"));
		assertEquals(List.of(id("Luis")), bestFriends("Ana"));
		// With max-bestfriends 1, Luis already fills the limit.
		assertTrue(run("Ana /friend bestfriend Eva").contains("Has alcanzado el límite de 1 mejores amigos."));
		// The self check also catches the name written in lower case.
		assertTrue(run("Ana /friend bestfriend ana").contains("No puedes ser tu propio mejor amigo."));
	}

	@Test
	void listsShowCountsButtonsAndPages() throws Exception {
		start("Ana");
		// Eleven friends: the first page ends at P10, and P11 goes to a second page.
		for (int i = 1; i <= 11; i++) {
			run("join P" + i);
			befriend("Ana", "P" + i);
		}
		String menu = run("Ana /friend list");
		assertTrue(menu.contains("Amigos: 11 [AMIGOS](/friend list friends 1)"));
		assertTrue(menu.contains("Bloqueados: 0 [BLOQUEADOS](/friend list lockeds 1)"));
		String first = run("Ana /friend list friends");
		assertTrue(first.contains("- P10 [ELIMINAR](/friend remove P10)"));
		// The trailing space keeps "- P11 " from matching any longer name.
		assertFalse(first.contains("- P11 ") || first.contains("[ATRAS]"));
		assertTrue(first.contains("[VOLVER](/friend list) [AVANZAR](/friend list friends 2)"));
		// Page 9 is past the end and shows the last page, page 2, whose back button points at page
		// 1.
		String last = run("Ana /friend list friends 9");
		assertTrue(last.contains("- P11 ") && last.contains("[ATRAS](/friend list friends 1)"));
		// The trailing space keeps "- P1 " from matching P10 or P11.
		assertFalse(last.contains("- P1 ") || last.contains("[AVANZAR]"));
		String empty = run("Ana /friend list lockeds");
		// An empty list shows a count of 0 and its empty note, and no { is left, so every
		// placeholder was filled.
		assertTrue(empty.contains("Bloqueados (0)") && empty.contains("(No tienes jugadores bloqueados)") && !empty.contains("{"));
		assertTrue(run("Ana /friend list otros").contains("Tipo de lista inválido."));
	}

	@Test
	void lockBlocksAndDropsTheFriend() throws Exception {
		start("Ana", "Luis");
		befriend("Ana", "Luis");
		run("Ana /friend bestfriend Luis");
		String out = run("Ana /friend lock Luis");
		assertTrue(out.contains("[Ana] [Amigos] Has bloqueado a Luis.") && out.contains("[Luis] [Amigos] Ana te ha bloqueado."));
		assertEquals(List.of(id("Luis")), blocked("Ana"));
		// Locking a best friend removes him from both lists.
		assertTrue(friends("Ana").isEmpty() && bestFriends("Ana").isEmpty());
		assertTrue(run("Ana /friend lock Luis").contains("Ese jugador ya está bloqueado."));
		assertTrue(run("Ana /friend lock").contains("Usa: /friend lock <jugador>"));
		assertTrue(run("Ana /friend lock Ana").contains("No puedes bloquearte a ti mismo."));
		assertTrue(run("Ana /friend list lockeds").contains("- Luis [DESBLOQUEAR](/friend unlock Luis)"));
	}

	@Test
	void unlockMakesAFriendAgain() throws Exception {
		start("Ana", "Luis", "Eva");
		assertTrue(run("Ana /friend unlock Luis").contains("Ese jugador no está bloqueado."));
		befriend("Ana", "Luis");
		run("Ana /friend lock Luis", "Ana /friend lock Eva", "quit Luis");
		String out = run("Ana /friend unlock Luis", "Ana /friend unlock Eva");
		// The unlocked player is told only when online, as Eva is.
		assertTrue(out.contains("[Ana] [Amigos] Has desbloqueado a Luis.") && out.contains("[Eva] [Amigos] Ana te ha desbloqueado."));
		assertTrue(blocked("Ana").isEmpty());
		// Luis, a friend before the lock, is one again, though offline; Eva, never a friend, is not made one
		assertEquals(List.of(id("Luis")), friends("Ana"));
		assertTrue(run("Ana /friend unlock Ana").contains("No puedes desbloquearte a ti mismo."));
		// An unknown name is refused as not connected, although the offline Luis was unlocked
		// above.
		assertTrue(run("Ana /friend unlock Nadie").contains("Ese jugador no está conectado."));
	}

	@Test
	void infoShowsFriendsOnly() throws Exception {
		start("Ana", "Luis", "Eva");
		befriend("Ana", "Luis");
		String online = run("Ana /friend info Luis");
		// For an online friend, the lines show the name, ONLINE and the server's name, which is
		// ConsoleServer from getName.
		assertTrue(online.contains("[Ana] Jugador: Luis\n[Ana] Estado: ONLINE\n[Ana] Servidor: ConsoleServer"));
		run("quit Luis");
		String offline = run("Ana /friend info Luis");
		// Offline friends get no Servidor line.
		assertTrue(offline.contains("Estado: OFFLINE") && !offline.contains("Servidor"));
		// A player who is not a friend gets a single refusal line and no details.
		assertEquals("[Ana] No puedes ver información de este jugador.\n", run("Ana /friend info Eva"));
	}

	@Test
	void migrateRefusals() throws Exception {
		start("Ana");
		// The extra argument is refused before the permission check, since Ana is not op yet.
		assertEquals("[Ana] Usa: /friend migrate\n", run("Ana /friend migrate now"));
		assertEquals("[Ana] No tienes permiso para ejecutar este comando.\n", run("Ana /friend migrate"));
		run("op Ana");
		// Op passes the permission check, but with YAML storage there is nothing to migrate.
		assertEquals("[Ana] La base de datos no está activa. No es necesario migrar datos.\n", run("Ana /friend migrate"));
	}

	@Test
	void tabCompletion() throws Exception {
		start("Ana", "Luis", "Eva", "Pau", "Bea");
		befriend("Ana", "Luis");
		befriend("Ana", "Eva");
		run("Ana /friend bestfriend Eva", "Ana /friend lock Pau", "Bea /friend add Ana");
		// An empty argument after the space asks for subcommand names, in this order.
		assertTrue(run("Ana tab /friend ").contains("completions: add, remove, bestfriend, list, lock, unlock, info, migrate, help, accept, deny"));
		// add offers every other online player in join order, including the blocked Pau and the
		// friends.
		assertEquals("[Ana] completions: Luis, Eva, Pau, Bea\n", run("Ana tab /friend add "));
		// remove offers plain friends only; Eva became a best friend and is not listed.
		assertEquals("[Ana] completions: Luis\n", run("Ana tab /friend remove "));
		// lock offers friends and best friends, but not Bea, who has only sent a request.
		assertEquals("[Ana] completions: Luis, Eva\n", run("Ana tab /friend lock "));
		assertEquals("[Ana] completions: Pau\n", run("Ana tab /friend unlock "));
		// accept offers the players whose request is pending, here Bea.
		assertEquals("[Ana] completions: Bea\n", run("Ana tab /friend accept "));
	}

	@Test
	void badRequestTimeFallsBackToOneMinute() throws Exception {
		// 5x is not a valid time, so the add logs a warning and the request still lasts the
		// 1200-tick default.
		settings("request-time: 5x\n");
		start("Ana", "Luis");
		assertTrue(run("Ana /friend add Luis").contains("[WARNING] [EterniumCore] Formato de tiempo inválido en la configuración: 5x."));
		assertEquals("", run("wait 1199"));
		assertTrue(run("wait 1").contains("La solicitud de amistad a Luis ha expirado."));
	}

	@Test
	void requestTimeAndBestFriendColorSettings() throws Exception {
		start();
		// Each pair is a request-time value and its length in ticks at 20 per second: 30s gives
		// 30*20 = 600, 2m gives 2*60*20 = 2400, 1h gives 3600*20 = 72000, and the unreadable xm
		// falls back to 1200.
		String[][] cases = { { "30s", "600" }, { "2m", "2400" }, { "1h", "72000" }, { "xm", "1200" } };
		for (String[] c : cases) {
			settings("request-time: " + c[0] + "\n");
			// reloadConfig re-reads the rewritten settings without restarting the server.
			plugin.getFriendsManager().reloadConfig();
			assertEquals(Long.parseLong(c[1]), plugin.getFriendsManager().getRequestTime(), c[0]);
		}
		// The YAML quotes do not reach the plugin, so the expected value has them removed; rojo is
		// not a colour code and falls back to &f.
		for (String color : List.of("'&6'", "'&#12ab34'", "rojo")) {
			settings("color-bestfriends: " + color + "\n");
			plugin.getFriendsManager().reloadConfig();
			assertEquals(color.equals("rojo") ? "&f" : color.replace("'", ""), plugin.getFriendsManager().getBestFriendColor());
		}
	}
}
