/*
 * Runs the /friend chat command and its tab completion for players. It checks the caller, sends
 * the first argument to a subcommand handler, and each handler checks its arguments, reads or
 * changes the friend, best-friend and block lists through the plugin's friends manager, then
 * replies with texts looked up by key in the language manager. Friend requests are the only state
 * kept here: a map from recipient to requesters that add fills, accept and deny consume, a delayed
 * task expires, and tab completion reads. The list views split template lines at brace
 * placeholders and rebuild them as clickable chat components, ten entries per page. Their buttons
 * call back into this same command, so clicks move the player between the views.
 */
package st.eterniumstudios.eterniumcore.commands.friends;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

import st.eterniumstudios.eterniumcore.Main;
import st.eterniumstudios.eterniumcore.utils.MUtils;

/**
 * Tab completion for accept and deny reads this instance's pending requests, so the same object
 * has to be registered as both executor and completer for those suggestions to match what accept
 * and deny see.
 */
public class FriendCommands implements TabExecutor, TabCompleter {

	/**
	 * Gives access to the friends, language and database managers, and owns the tasks scheduled
	 * for request expiry.
	 */
	private final Main plugin;
	/**
	 * Pending friend requests keyed by the UUID of the player who received them, each holding the
	 * set of requesters. They live only in this object's memory, so they are gone when it is
	 * recreated. The set means a repeated request from the same requester cannot add a second
	 * entry. Example: A adds B gives {B -> {A}}, then C adds B gives {B -> {A, C}}.
	 */
	private final Map<UUID, Set<UUID>> pendingRequests = new HashMap<>();

	public FriendCommands(Main plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Every handler needs a Player for its UUID and for sending chat components, so the
		// console and other non-player senders stop here.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Solo los jugadores pueden ejecutar este comando.");
			return true;
		}

		Player player = (Player) sender;

		// This check runs before any subcommand, so a disabled system also blocks help, list and
		// migrate.
		if (!plugin.getFriendsManager().isSystemEnabled()) {
			player.sendMessage(ChatColor.RED + "El sistema de amigos está deshabilitado.");
			return true;
		}

		// A bare /friend passes an empty array on, which sendHelpMessage treats by its own length
		// rule.
		if (args.length == 0) {
			sendHelpMessage(player, args);
			return true;
		}

		// Subcommands match without regard to case, and unknown words fall through to help. The
		// whole array is passed on, subcommand included, so handlers count it. For example,
		// "/friend add Steve" has length 2.
		switch (args[0].toLowerCase()) {
		case "accept":
			acceptFriendRequest(player, args);
			break;
		case "deny":
			denyFriendRequest(player, args);
			break;
		case "add":
			addFriend(player, args);
			break;
		case "remove":
			removeFriend(player, args);
			break;
		case "bestfriend":
			setBestFriend(player, args);
			break;
		case "list":
			listFriends(player, args);
			break;
		case "lock":
			lockFriend(player, args);
			break;
		case "unlock":
			unlockFriend(player, args);
			break;
		case "info":
			friendInfo(player, args);
			break;
		case "migrate":
			migrateFriends(player, args);
			break;
		case "help":
			sendHelpMessage(player, args);
			break;
		default:
			sendHelpMessage(player, args);
			break;
		}

		// Returning true tells Bukkit the command was handled, so Bukkit never prints its own
		// usage text. Each handler sends its own usage message instead.
		return true;
	}

	// ADD
	public void addFriend(Player sender, String[] args) {
		// Sends a request rather than adding a friend. The friendship is only written when the
		// recipient runs accept. Exactly one name must follow the subcommand.
		if (args.length != 2) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_add_incorrect_usage")));
			return;
		}

		// Requests can only go to a player who is online now, because the recipient must receive
		// the clickable request message.
		Player target = Bukkit.getPlayerExact(args[1]);
		if (target == null) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("player_not_online")));
			return;
		}

		// Sending a request to yourself is refused.
		if (sender.equals(target)) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_add_no_request_friend_to_yourself")));
			return;
		}

		UUID senderUUID = sender.getUniqueId();
		UUID targetUUID = target.getUniqueId();

		// The limit counts only the sender's plain friend list, not the recipient's. For example,
		// with a limit of 50, a sender who already has 50 friends cannot send a request.
		int maxFriends = plugin.getFriendsManager().getMaxFriends();
		if (plugin.getFriendsManager().getFriends(senderUUID).size() >= maxFriends) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_maxfriends_limit")).replace("{maxFriends}", String.valueOf(maxFriends)));
			return;
		}

		// A target already on the sender's plain friend list gets no new request.
		if (plugin.getFriendsManager().getFriends(senderUUID).contains(targetUUID)) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_add_already_added_friend_to_player")).replace("{player}", target.getName()));
			return;
		}

		// Only a request from this sender to this target counts as a duplicate. A request in the
		// other direction is stored under the other player and is not checked.
		if (pendingRequests.containsKey(targetUUID) && pendingRequests.get(targetUUID).contains(senderUUID)) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_add_already_send_request_to_player")));
			return;
		}

		// computeIfAbsent creates the recipient's set on the first request, so accept, deny and
		// tab completion find it later.
		pendingRequests.computeIfAbsent(targetUUID, k -> new HashSet<>()).add(senderUUID);

		sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
				+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_add_send_request_to_player")).replace("{player}", target.getName()));
		// Template lines that mention {accept} or {deny} are rebuilt with clickable buttons. Other
		// lines go out as plain text with {player} set to the requester. When the list is missing
		// the target sees nothing, but the request is still recorded.
		List<String> messages = plugin.getLanguageManager().getMessageList("friend_cmd_add_player_request_friend");
		if (messages != null) {
			for (String line : messages) {
				if (line.contains("{accept}") || line.contains("{deny}")) {
					sendActionButtons(target, sender.getName(), line);
				} else {
					target.sendMessage(MUtils.getMColor(line.replace("{player}", sender.getName())));
				}
			}
		}

		// The delay is in server ticks. At the usual 20 ticks per second, a value of 1200 gives
		// one minute.
		long expireTicks = plugin.getFriendsManager().getRequestTime();
		Bukkit.getScheduler().runTaskLater(plugin, () -> {
			// remove returns true only while the request is still pending, so a request already
			// accepted or denied produces no expiry notice. The lambda keeps the sender and target
			// objects from the moment of the request and messages that sender object.
			if (pendingRequests.containsKey(targetUUID) && pendingRequests.get(targetUUID).remove(senderUUID)) {
				sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
						+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_add_request_expired")).replace("{player}", target.getName()));
			}
		}, expireTicks);
	}

	// REMOVE
	public void removeFriend(Player sender, String[] args) {
		// Removal works for offline targets too, since friendships are stored by the manager and
		// do not need the other player online.
		if (args.length != 2) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_remove_incorrect_usage")));
			return;
		}

		// The name is looked up as an offline player. It passes if the player is online or has
		// joined before, and a name never seen gets the not-online message.
		OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
		if (!target.isOnline() && !target.hasPlayedBefore()) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("player_not_online")));
			return;
		}

		if (sender.equals(target)) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_remove_no_removed_to_yourself")));
			return;
		}

		UUID senderUUID = sender.getUniqueId();
		UUID targetUUID = target.getUniqueId();

		// Both lists are checked because promotion takes a player off the plain list. A best
		// friend may therefore be found only on the best-friend list.
		boolean isFriend = plugin.getFriendsManager().getFriends(senderUUID).contains(targetUUID);
		boolean isBestFriend = plugin.getFriendsManager().getBestFriends(senderUUID).contains(targetUUID);

		if (!isFriend && !isBestFriend) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_remove_no_added_to_player_of_yours_friends")).replace("{player}", target.getName()));
			return;
		}

		// Each removal runs only for the list that actually holds the target.
		if (isFriend) {
			plugin.getFriendsManager().removeFriend(senderUUID, targetUUID);
		}
		if (isBestFriend) {
			plugin.getFriendsManager().removeBestFriend(senderUUID, targetUUID);
		}

		// The reverse direction is cleared as well, so after a remove neither player keeps the
		// other on any list.
		if (plugin.getFriendsManager().getFriends(targetUUID).contains(senderUUID)) {
			plugin.getFriendsManager().removeFriend(targetUUID, senderUUID);
		}
		if (plugin.getFriendsManager().getBestFriends(targetUUID).contains(senderUUID)) {
			plugin.getFriendsManager().removeBestFriend(targetUUID, senderUUID);
		}

		sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
				+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_remove_removed_to_player")).replace("{player}", target.getName()));
		// Offline targets are not notified. They only notice the change on their own lists later.
		if (target.isOnline()) {
			target.getPlayer().sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_remove_player_removed_of_his_list")).replace("{player}", sender.getName()));
		}
	}

	// ACCEPT FRIEND REQUEST
	public void acceptFriendRequest(Player sender, String[] args) {
		// Here the caller is the recipient of the request, and the name given is the requester.
		if (args.length != 2) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_accept_incorrect_usage")));
			return;
		}

		// The requester must be online to be accepted, because they are messaged right away.
		Player target = Bukkit.getPlayerExact(args[1]);
		if (target == null) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("player_not_online")));
			return;
		}

		if (sender.equals(target)) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_accept_no_accepted_request_yourself")));
			return;
		}

		UUID senderUUID = sender.getUniqueId();
		UUID targetUUID = target.getUniqueId();

		// The lookup uses the caller's UUID because requests are filed under their recipient.
		// remove both tests for the request and consumes it, so a second accept of the same
		// requester takes the no-pending branch. Example: with {B -> {A}}, B running accept A
		// empties the set and makes A and B friends.
		if (pendingRequests.containsKey(senderUUID) && pendingRequests.get(senderUUID).remove(targetUUID)) {
			// The friendship is written in both directions, so each player lists the other.
			plugin.getFriendsManager().addFriend(senderUUID, targetUUID);
			plugin.getFriendsManager().addFriend(targetUUID, senderUUID);

			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_accept_accepted_request_pending_to_player").replace("{player}", target.getName())));
			target.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_accept_player_accepted_your_request_pending").replace("{player}", sender.getName())));
		} else {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_accept_no_pending_request_to_player").replace("{player}", target.getName())));
		}
	}

	// DENY FRIEND REQUEST
	public void denyFriendRequest(Player sender, String[] args) {
		// Works like accept, with the caller as the recipient, but only drops the request and
		// leaves every list untouched.
		if (args.length != 2) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_deny_incorrect_usage")));
			return;
		}

		Player target = Bukkit.getPlayerExact(args[1]);
		if (target == null) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("player_not_online")));
			return;
		}

		if (sender.equals(target)) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_deny_no_denied_request_yourself")));
			return;
		}

		UUID senderUUID = sender.getUniqueId();
		UUID targetUUID = target.getUniqueId();

		// The same single remove both checks for the request and consumes it, so the expiry task
		// stays silent afterwards.
		if (pendingRequests.containsKey(senderUUID) && pendingRequests.get(senderUUID).remove(targetUUID)) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_deny_denied_request_pending_to_player")).replace("{player}", target.getName()));
			target.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_deny_player_denied_your_request_pending")).replace("{player}", sender.getName()));
		} else {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_deny_no_pending_request_to_player").replace("{player}", target.getName())));
		}
	}

	// BESTFRIEND
	private void setBestFriend(Player sender, String[] args) {
		// Promotes an existing plain friend. The target may be offline.
		if (args.length != 2) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_bestfriend_incorrect_usage")));
			return;
		}

		String targetName = args[1];
		// An online target or one who has joined before passes, the same rule remove uses.
		OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
		if (!target.isOnline() && !target.hasPlayedBefore()) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("player_not_online")));
			return;
		}

		// The self check compares the typed name with the sender's name, ignoring case, rather
		// than comparing UUIDs.
		if (targetName.equalsIgnoreCase(sender.getName())) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_bestfriend_no_added_to_bestfriend_yourself")));
			return;
		}

		UUID senderUUID = sender.getUniqueId();
		UUID targetUUID = target.getUniqueId();

		// The best-friend limit is checked before the friendship check and counts only the
		// sender's best-friend list.
		int maxBestFriends = plugin.getFriendsManager().getMaxBestFriends();
		if (plugin.getFriendsManager().getBestFriends(senderUUID).size() >= maxBestFriends) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_maxbestfriends_limit")).replace("{maxBestFriends}", String.valueOf(maxBestFriends)));
			return;
		}

		// Only players on the sender's plain friend list can be promoted.
		if (!plugin.getFriendsManager().getFriends(senderUUID).contains(targetUUID)) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_bestfriend_only_added_bestfriend_to_your_friends")));
			return;
		}

		// Promotion moves the target from the plain list to the best-friend list, so a player sits
		// on one list or the other. Only the sender's lists change; the target's lists are not
		// touched.
		plugin.getFriendsManager().removeFriend(senderUUID, targetUUID);

		// The manager's boolean result chooses between the success messages and the
		// already-best-friend message.
		if (plugin.getFriendsManager().setBestFriend(senderUUID, targetUUID)) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_bestfriend_player_added_to_bestfriend")).replace("{player}", target.getName()));
			if (target.isOnline()) {
				target.getPlayer().sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
						+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_bestfriend_player_added_yours_bestfriends")).replace("{player}", sender.getName()));
			}
		} else {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_bestfriend_already_bestfriend")).replace("{player}", target.getName()));
		}
	}

	// LOCK
	private void lockFriend(Player sender, String[] args) {
		// Blocking needs an online target, found by exact name, while unlock also accepts players
		// who are offline.
		if (args.length != 2) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_lock_incorrect_usage")));
			return;
		}
		Player target = Bukkit.getPlayerExact(args[1]);
		if (target == null) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("player_not_online")));
			return;
		}
		// The self check runs after the online lookup and compares names, ignoring case.
		if (args[1].equalsIgnoreCase(sender.getName())) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_lock_no_locked_yourself")));
			return;
		}

		UUID senderUUID = sender.getUniqueId();
		UUID targetUUID = target.getUniqueId();

		// The target is taken off the sender's best-friend and friend lists before the block. The
		// target's own lists are not changed here.
		if (plugin.getFriendsManager().getBestFriends(senderUUID).contains(targetUUID)) {
			plugin.getFriendsManager().removeBestFriend(senderUUID, targetUUID);
		}
		if (plugin.getFriendsManager().getFriends(senderUUID).contains(targetUUID)) {
			plugin.getFriendsManager().removeFriend(senderUUID, targetUUID);
		}

		// A false result from blockPlayer means the target was already blocked. On success both
		// players are told, which works because the target was found online above.
		if (plugin.getFriendsManager().blockPlayer(senderUUID, targetUUID)) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_lock_locked_to_player")).replace("{player}", target.getName()));
			target.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_lock_player_has_locked_you")).replace("{player}", sender.getName()));
		} else {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_lock_already_locked_player")));
		}
	}

	// UNLOCK
	private void unlockFriend(Player sender, String[] args) {
		// Unblocking also accepts offline targets that have joined before.
		if (args.length != 2) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_unlock_incorrect_usage")));
			return;
		}
		// The self check compares names before any player lookup is made.
		if (args[1].equalsIgnoreCase(sender.getName())) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_unlock_no_unlocked_yourself")));
			return;
		}
		OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
		if (!target.isOnline() && !target.hasPlayedBefore()) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("player_not_online")));
			return;
		}

		UUID senderUUID = sender.getUniqueId();
		UUID targetUUID = target.getUniqueId();

		// Membership is checked first so that a player who is not blocked gets their own message,
		// kept apart from a failed unblock.
		List<UUID> blocked = plugin.getFriendsManager().getBlockedPlayers(senderUUID);
		if (!blocked.contains(targetUUID)) {
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_unlock_player_no_locked")));
			return;
		}

		// A false result after the membership check sends two fixed error lines instead of a
		// language-file message.
		if (plugin.getFriendsManager().unblockPlayer(senderUUID, targetUUID)) {
			// Vuelve a ser amigo solo si lo era: el bloqueo no lo quitó de las listas del otro
			if (plugin.getFriendsManager().getFriends(targetUUID).contains(senderUUID) || plugin.getFriendsManager().getBestFriends(targetUUID).contains(senderUUID)) {
				// The target comes back as a plain friend through addFriend, even if they were a
				// best friend before the block.
				plugin.getFriendsManager().addFriend(senderUUID, targetUUID);
			}
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
					+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_unlock_unlocked_to_player")).replace("{player}", target.getName()));
			if (target.isOnline()) {
				target.getPlayer().sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("prefix")) + " "
						+ MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_unlock_player_has_unlocked_you")).replace("{player}", sender.getName()));
			}
		} else {
			sender.sendMessage(MUtils.getMColor("&c¡Error 518! Visit:"));
			sender.sendMessage(MUtils.getMColor("&chttps://www.plugin-docs.example/projects/CorePlugin/ErrorsList"));
		}
	}

	// LISTS (FRIENDS/BESTFRIENDS/LOCKED)
	public void listFriends(Player sender, String[] args) {
		// With no list type given, the player sees the summary menu with counts and buttons.
		if (args.length < 2) {
			showMainListMenu(sender);
			return;
		}

		// The list type matches without regard to case. The page is the third argument, and if it
		// is missing the first page is shown.
		String listType = args[1].toLowerCase();
		int page = 1;
		if (args.length >= 3) {
			page = parsePage(args[2]);
		}

		switch (listType) {
		case "friends":
			showFriendList(sender, page);
			break;
		case "bestfriends":
			showBestFriendList(sender, page);
			break;
		case "lockeds":
			showBlockedList(sender, page);
			break;
		default:
			// An unknown list type gets this message without the usual prefix.
			sender.sendMessage(MUtils.getMColor(plugin.getLanguageManager().getMessage("friend_cmd_list_invalid_type")));
			break;
		}
	}

	// MAIN LIST MENU
	private void showMainListMenu(Player sender) {
		// All three counts are read once before the template lines are processed.
		List<String> messages = plugin.getLanguageManager().getMessageList("friend_cmd_list_message");

		int totalFriends = plugin.getFriendsManager().getFriends(sender.getUniqueId()).size();
		int totalBestFriends = plugin.getFriendsManager().getBestFriends(sender.getUniqueId()).size();
		int totalLockeds = plugin.getFriendsManager().getBlockedPlayers(sender.getUniqueId()).size();

		if (messages != null) {
			for (String line : messages) {
				TextComponent mainMessage = new TextComponent("");
				// The split cuts after every "}" and before every "{", so each placeholder becomes
				// its own part. Example: "Tienes {totalFriends} amigos {friends}" splits into
				// "Tienes ", "{totalFriends}", " amigos ", "{friends}".
				String[] parts = line.split("(?<=\\})|(?=\\{)");

				for (String part : parts) {
					// A button replaces a part only when the part equals the placeholder exactly.
					// The button labels are fixed text, and they suggest the list command rather
					// than running it.
					if (part.equals("{friends}")) {
						mainMessage.addExtra(createButton("[AMIGOS]", "/friend list friends 1", "Ver lista de amigos"));
					} else if (part.equals("{bestfriends}")) {
						mainMessage
								.addExtra(createButton("[MEJORES AMIGOS]", "/friend list bestfriends 1", "Ver lista de mejores amigos"));
					} else if (part.equals("{lockeds}")) {
						mainMessage.addExtra(createButton("[BLOQUEADOS]", "/friend list lockeds 1", "Ver lista de bloqueados"));
					} else {
						// The count placeholders are filled here, because the split leaves each of
						// them as its own part.
						String formatted = part.replace("{totalFriends}", String.valueOf(totalFriends))
								.replace("{totalBestFriends}", String.valueOf(totalBestFriends))
								.replace("{totalLockeds}", String.valueOf(totalLockeds));
						// fromLegacyText turns color codes into component styling, so colors
						// survive inside the combined message.
						mainMessage.addExtra(new TextComponent(TextComponent.fromLegacyText(MUtils.getMColor(formatted))));
					}
				}
				sender.spigot().sendMessage(mainMessage);
			}
		}
	}

	// FRIEND LIST
	private void showFriendList(Player sender, int page) {
		// Ten entries per page, with the page count rounded up. Example: 23 friends give ceil(2.3)
		// = 3 pages, and a request for page 5 is lowered to 3.
		List<UUID> friends = plugin.getFriendsManager().getFriends(sender.getUniqueId());
		int itemsPerPage = 10;
		int totalItems = friends.size();
		int totalPages = (int) Math.ceil((double) totalItems / itemsPerPage);

		List<String> messages = plugin.getLanguageManager().getMessageList("friend_cmd_list_message_friends");
		// Without a template nothing is sent, not even the empty-list notice.
		if (messages == null)
			return;

		// With no friends, each line is sent as plain text. The list placeholder becomes a fixed
		// notice, the count becomes 0, and the navigation placeholders are removed, so no buttons
		// appear.
		if (friends.isEmpty()) {
			for (String line : messages) {
				sender.spigot().sendMessage(new TextComponent(MUtils.getMColor(line.replace("{friendList}", "(No tienes amigos)").replace("{totalFriends}", "0").replaceAll("\\{(backNav|nextNav|back)\\}", ""))));
			}
			return;
		}

		// Keep the requested page within the existing pages
		page = Math.min(page, totalPages);

		// Each template line becomes one chat message. The entries are placed wherever
		// {friendList} sits, and each entry ends with a newline.
		for (String line : messages) {
			TextComponent listMessage = new TextComponent();
			String[] parts = line.split("(?<=\\})|(?=\\{)");

			for (String part : parts) {
				if (part.equals("{friendList}")) {
					// Example: page 3 of 23 friends gives startIndex 20 and endIndex min(30, 23) =
					// 23, so three entries. Because the page was already clamped, startIndex never
					// passes the list size.
					int startIndex = (page - 1) * itemsPerPage;
					int endIndex = Math.min(startIndex + itemsPerPage, totalItems);
					List<UUID> itemsOnPage = friends.subList(startIndex, endIndex);

					for (UUID friendUUID : itemsOnPage) {
						// Each name comes from the server's offline-player data for the stored
						// UUID.
						String friendName = Bukkit.getOfflinePlayer(friendUUID).getName();
						TextComponent friendComponent = new TextComponent("- " + friendName + " ");
						// The remove and message buttons only put the command in the chat box for
						// the player to confirm. The best-friend button runs its command at once.
						friendComponent.addExtra(
								createPlaceholderSuggest("[ELIMINAR]", "/friend remove " + friendName, "Eliminar a " + friendName));
						friendComponent.addExtra(
								createPlaceholderSuggest("[MSG]", "/msg " + friendName + " ", "Enviar mensaje a " + friendName));
						friendComponent.addExtra(createPlaceholderRuncmd("[MEJOR AMIGO]", "/friend bestfriend " + friendName,
								"Hacer mejor amigo"));
						listMessage.addExtra(friendComponent);
						listMessage.addExtra(new TextComponent("\n"));
					}
				} else if (part.equals("{backNav}")) {
					// Navigation buttons appear only when a neighbouring page exists. On page 1 of
					// 3, only the next button shows.
					if (page > 1) {
						listMessage.addExtra(
								createPlaceholderRuncmd("[ATRAS]", "/friend list friends " + (page - 1), "Página anterior"));
					}
				} else if (part.equals("{nextNav}")) {
					if (page < totalPages) {
						listMessage.addExtra(
								createPlaceholderRuncmd("[AVANZAR]", "/friend list friends " + (page + 1), "Página siguiente"));
					}
				} else if (part.equals("{back}")) {
					// Running "/friend list" with no type brings the player back to the summary
					// menu.
					listMessage.addExtra(createPlaceholderRuncmd("[VOLVER]", "/friend list", "Volver al menú principal"));
				} else {
					// The total shown is the size of the whole list, not the number of entries on
					// this page.
					String formatted = part.replace("{totalFriends}", String.valueOf(totalItems));
					listMessage.addExtra(new TextComponent(TextComponent.fromLegacyText(MUtils.getMColor(formatted))));
				}
			}
			sender.spigot().sendMessage(listMessage);
		}
	}

	// BESTFRIENDS LIST
	private void showBestFriendList(Player sender, int page) {
		// Uses the same paging as the friend list: ten per page, with the page count rounded up.
		List<UUID> bestFriends = plugin.getFriendsManager().getBestFriends(sender.getUniqueId());
		int itemsPerPage = 10;
		int totalItems = bestFriends.size();
		int totalPages = (int) Math.ceil((double) totalItems / itemsPerPage);

		List<String> messages = plugin.getLanguageManager().getMessageList("friend_cmd_list_message_bestfriends");
		// Without a template nothing is sent at all.
		if (messages == null)
			return;

		// An empty list shows the fixed notice and removes the navigation placeholders.
		if (bestFriends.isEmpty()) {
			for (String line : messages) {
				sender.spigot()
						.sendMessage(new TextComponent(MUtils.getMColor(line.replace("{bestFriendList}", "(No tienes mejores amigos)").replace("{totalBestFriends}", "0").replaceAll("\\{(backNav|nextNav|back)\\}", ""))));
			}
			return;
		}

		// Keep the requested page within the existing pages
		page = Math.min(page, totalPages);

		for (String line : messages) {
			TextComponent listMessage = new TextComponent();
			String[] parts = line.split("(?<=\\})|(?=\\{)");

			for (String part : parts) {
				if (part.equals("{bestFriendList}")) {
					int startIndex = (page - 1) * itemsPerPage;
					int endIndex = Math.min(startIndex + itemsPerPage, totalItems);
					// The start index cannot pass the size, because the page was clamped to the
					// last one above.
					List<UUID> itemsOnPage = bestFriends.subList(startIndex, endIndex);

					for (UUID bestFriendUUID : itemsOnPage) {
						String bestFriendName = Bukkit.getOfflinePlayer(bestFriendUUID).getName();
						// Best-friend entries offer remove and message buttons but no promotion
						// button.
						TextComponent bestFriendComponent = new TextComponent("- " + bestFriendName + " ");
						bestFriendComponent.addExtra(createPlaceholderSuggest("[ELIMINAR]", "/friend remove " + bestFriendName,
								"Eliminar a " + bestFriendName));
						bestFriendComponent.addExtra(createPlaceholderSuggest("[MSG]", "/msg " + bestFriendName + " ",
								"Enviar mensaje a " + bestFriendName));
						listMessage.addExtra(bestFriendComponent);
						listMessage.addExtra(new TextComponent("\n"));
					}
				} else if (part.equals("{backNav}")) {
					// A back button appears only past the first page.
					if (page > 1) {
						listMessage.addExtra(createPlaceholderRuncmd("[ATRAS]", "/friend list bestfriends " + (page - 1),
								"Página anterior"));
					}
				} else if (part.equals("{nextNav}")) {
					// A next button appears only before the last page.
					if (page < totalPages) {
						listMessage.addExtra(createPlaceholderRuncmd("[AVANZAR]", "/friend list bestfriends " + (page + 1),
								"Página siguiente"));
					}
				} else if (part.equals("{back}")) {
					listMessage.addExtra(createPlaceholderRuncmd("[VOLVER]", "/friend list", "Volver al menú principal"));
				} else {
					// The total counts every best friend, not just those on this page.
					String formatted = part.replace("{totalBestFriends}", String.valueOf(totalItems));
					listMessage.addExtra(new TextComponent(TextComponent.fromLegacyText(MUtils.getMColor(formatted))));
				}
			}
			sender.spigot().sendMessage(listMessage);
		}
	}

	// LOCKED LIST
	private void showBlockedList(Player sender, int page) {
		// Uses the same ten-per-page scheme as the other lists, with the page count rounded up.
		List<UUID> blocked = plugin.getFriendsManager().getBlockedPlayers(sender.getUniqueId());
		int itemsPerPage = 10;
		int totalItems = blocked.size();
		int totalPages = (int) Math.ceil((double) totalItems / itemsPerPage);

		List<String> messages = plugin.getLanguageManager().getMessageList("friend_cmd_list_message_lockeds");
		// Without a template nothing is sent at all.
		if (messages == null)
			return;

		// An empty block list shows the fixed notice and no buttons.
		if (blocked.isEmpty()) {
			for (String line : messages) {
				sender.spigot()
						.sendMessage(new TextComponent(MUtils.getMColor(line.replace("{lockedList}", "(No tienes jugadores bloqueados)").replace("{totalLockeds}", "0").replaceAll("\\{(backNav|nextNav|back)\\}", ""))));
			}
			return;
		}

		// Keep the requested page within the existing pages
		page = Math.min(page, totalPages);

		for (String line : messages) {
			TextComponent listMessage = new TextComponent();
			String[] parts = line.split("(?<=\\})|(?=\\{)");

			for (String part : parts) {
				if (part.equals("{lockedList}")) {
					int startIndex = (page - 1) * itemsPerPage;
					int endIndex = Math.min(startIndex + itemsPerPage, totalItems);
					// The page was clamped above, so the sublist range is always valid.
					List<UUID> itemsOnPage = blocked.subList(startIndex, endIndex);

					for (UUID blockedUUID : itemsOnPage) {
						String blockedName = Bukkit.getOfflinePlayer(blockedUUID).getName();
						TextComponent blockedComponent = new TextComponent("- " + blockedName + " ");
						// The unblock button runs its command at once, with no confirmation step.
						blockedComponent.addExtra(
								createPlaceholderRuncmd("[DESBLOQUEAR]", "/friend unlock " + blockedName, "Desbloquear a " + blockedName));
						listMessage.addExtra(blockedComponent);
						listMessage.addExtra(new TextComponent("\n"));
					}
				} else if (part.equals("{backNav}")) {
					// A back button appears only past the first page.
					if (page > 1) {
						listMessage.addExtra(createPlaceholderRuncmd("[ATRAS]", "/friend list lockeds " + (page - 1), "Página anterior"));
					}
				} else if (part.equals("{nextNav}")) {
					// A next button appears only before the last page.
					if (page < totalPages) {
						listMessage.addExtra(
								createPlaceholderRuncmd("[AVANZAR]", "/friend list lockeds " + (page + 1), "Página siguiente"));
					}
				} else if (part.equals("{back}")) {
					listMessage.addExtra(createPlaceholderRuncmd("[VOLVER]", "/friend list", "Volver al menú principal"));
				} else {
					// The total counts every blocked player, not just those on this page.
					String formatted = part.replace("{totalLockeds}", String.valueOf(totalItems));
					listMessage.addExtra(new TextComponent(TextComponent.fromLegacyText(MUtils.getMColor(formatted))));
				}
			}
			sender.spigot().sendMessage(listMessage);
		}
	}

	// CREATE CLICKABLE BUTTON
	private TextComponent createButton(String text, String command, String hoverText) {
		// This builds the same kind of suggest-on-click component as createPlaceholderSuggest, and
		// the summary menu uses it.
		TextComponent button = new TextComponent(MUtils.getMColor(text));
		button.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, command));
		button.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(MUtils.getMColor(hoverText))));
		return button;
	}

	// PARSE PAGE FOR NAVIGATION
	private int parsePage(String pageArg) {
		try {
			// Values below 1 become 1 and text that is not a number gives 1. For example, "0" and
			// "-2" give 1 and "abc" gives 1. Values above the last page are clamped later by the
			// list views.
			int page = Integer.parseInt(pageArg);
			return Math.max(page, 1);
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	// CREATE CLICKABLE PLACEHOLDER ON CHAT
	private TextComponent createPlaceholderSuggest(String text, String command, String hoverText) {
		// SUGGEST_COMMAND only puts the text in the player's chat box, so the player must send it
		// themselves.
		TextComponent placeholder = new TextComponent(MUtils.getMColor(text));
		placeholder.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, command));
		placeholder.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(MUtils.getMColor(hoverText))));
		return placeholder;
	}

	// CREATE CLICKABLE PLACEHOLDER ON CHAT, BUT COMMAND EXECUTABLE
	private TextComponent createPlaceholderRuncmd(String text, String command, String hoverText) {
		TextComponent placeholder = new TextComponent(MUtils.getMColor(text));
		// RUN_COMMAND makes the client send the command as the player who clicks, so it goes
		// through onCommand with that player's rights.
		placeholder.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
		placeholder.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(MUtils.getMColor(hoverText))));
		return placeholder;
	}

	// Método para migrar datos de amigos a la base de datos
	private void migrateFriends(Player player, String[] args) {
		// No arguments may follow "migrate".
		if (args.length != 1) {
			player.sendMessage(ChatColor.RED + "Usa: /friend migrate");
			return;
		}

		// This is the only subcommand here that checks a permission.
		if (!player.hasPermission("ec.cmd.friend.admin.migrate")) {
			player.sendMessage(ChatColor.RED + "No tienes permiso para ejecutar este comando.");
			return;
		}

		// Migration writes to the database, so it stops when no connection is active.
		if (!plugin.getDatabaseManager().isConnected()) {
			player.sendMessage(ChatColor.RED + "La base de datos no está activa. No es necesario migrar datos.");
			return;
		}

		player.sendMessage(ChatColor.YELLOW + "Iniciando migración de amigos...");

		// One boolean decides the message. The case where there is nothing to migrate and the case
		// where an error occurred share the same failure text.
		boolean migrated = plugin.getFriendsManager().migrateToDatabase();

		if (migrated) {
			player.sendMessage(ChatColor.GREEN + "Migración completada con éxito.");
		} else {
			player.sendMessage(ChatColor.RED + "No hay datos que migrar o ocurrió un error.");
		}
	}

	public void friendInfo(Player sender, String[] args) {
		// Exactly one name must follow "info".
		if (args.length != 2) {
			sender.sendMessage(ChatColor.RED + "Usa: /friend info <jugador>");
			return;
		}

		String targetName = args[1];
		UUID senderUUID = sender.getUniqueId();
		// The name is looked up as an offline player, so players who are not online also get a
		// UUID.
		UUID targetUUID = Bukkit.getOfflinePlayer(targetName).getUniqueId();

		// Information is shown only for players on one of the sender's three lists: friends, best
		// friends or blocked.
		if (targetUUID == null || (!plugin.getFriendsManager().getFriends(senderUUID).contains(targetUUID)
				&& !plugin.getFriendsManager().getBestFriends(senderUUID).contains(targetUUID)
				&& !plugin.getFriendsManager().getBlockedPlayers(senderUUID).contains(targetUUID))) {
			sender.sendMessage(ChatColor.RED + "No puedes ver información de este jugador.");
			return;
		}

		String status = plugin.getFriendsManager().getOnlineStatus(targetUUID);

		sender.sendMessage(ChatColor.AQUA + "===== Información del Jugador =====");
		sender.sendMessage(ChatColor.GREEN + "Jugador: " + Bukkit.getOfflinePlayer(targetUUID).getName());
		sender.sendMessage(ChatColor.YELLOW + "Estado: " + status);

		// The status text from the manager decides whether the server line is added. The test
		// looks for the substring "ONLINE".
		if (status.contains("ONLINE")) {
			// Bukkit.getPlayer returns null when the player is not on this server. Server.getName
			// gives the name of the server software, not a network server name.
			Player target = Bukkit.getPlayer(targetUUID);
			if (target != null) {
				sender.sendMessage(ChatColor.BLUE + "Servidor: " + target.getServer().getName());
			}
		}
	}

	private void sendHelpMessage(Player player, String[] args) {
		// Only a call with exactly one argument prints the full list. Any other count prints the
		// usage line instead, and that includes the empty array from a bare /friend.
		if (args.length != 1) {
			player.sendMessage(ChatColor.RED + "Usa: /friend help");
			return;
		}
		player.sendMessage(ChatColor.AQUA + "===== Ayuda - Comandos de Amigos =====");
		player.sendMessage(ChatColor.GREEN + "/friend add <jugador> - Agregar un amigo");
		player.sendMessage(ChatColor.RED + "/friend remove <jugador> - Eliminar un amigo");
		player.sendMessage(ChatColor.GOLD + "/friend bestfriend <jugador> - Agregar mejor amigo");
		player.sendMessage(ChatColor.YELLOW + "/friend list - Mostrar lista de amigos");
		player.sendMessage(ChatColor.DARK_RED + "/friend lock <jugador> - Bloquear jugador");
		player.sendMessage(ChatColor.DARK_GREEN + "/friend unlock <jugador> - Desbloquear jugador");
		player.sendMessage(ChatColor.LIGHT_PURPLE + "/friend info <jugador> - Ver información de un amigo");
		player.sendMessage(ChatColor.AQUA + "/friend migrate - Migrar datos a la base de datos");
	}

	private void sendActionButtons(Player target, String senderName, String line) {
		// Both buttons run accept or deny with the requester's name, which the clicking
		// recipient's command then handles.
		TextComponent acceptButton = new TextComponent(ChatColor.GREEN + "[ACEPTAR]");
		acceptButton.setHoverEvent(
				new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.YELLOW + "Aceptar la solicitud de amistad").create()));
		acceptButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/friend accept " + senderName)); // Ejecuta el comando directamente

		TextComponent denyButton = new TextComponent(ChatColor.RED + "[RECHAZAR]");
		denyButton.setHoverEvent(
				new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.YELLOW + "Rechazar la solicitud de amistad").create()));
		denyButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/friend deny " + senderName)); // Ejecuta el comando directamente

		// The {accept} and {deny} placeholders are removed wherever they stood, and the buttons
		// are always added at the end: accept, a space, then deny. Colors here use '&' translation
		// directly rather than MUtils.
		String processedLine = line.replace("{accept}", "").replace("{deny}", "").replace("{player}", senderName);
		TextComponent finalMessage = new TextComponent(ChatColor.translateAlternateColorCodes('&', processedLine));
		finalMessage.addExtra(acceptButton);
		finalMessage.addExtra(" ");
		finalMessage.addExtra(denyButton);

		target.spigot().sendMessage(finalMessage);
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		// Senders that are not players get no suggestions.
		if (!(sender instanceof Player))
			return Collections.emptyList();
		Player player = (Player) sender;
		UUID playerUUID = player.getUniqueId();

		// The first argument gets the full subcommand list, not filtered by what has been typed.
		if (args.length == 1) {
			return Arrays.asList("add", "remove", "bestfriend", "list", "lock", "unlock", "info", "migrate", "help", "accept",
					"deny");
		}

		if (args.length == 2) {
			String subCommand = args[0].toLowerCase();

			switch (subCommand) {
			case "add":
				// Suggests every online player except the caller, including players who are
				// already friends.
				return Bukkit.getOnlinePlayers().stream().filter(p -> !p.getName().equalsIgnoreCase(player.getName()))
						.map(Player::getName).collect(Collectors.toList());

			case "remove":
			case "bestfriend":
			case "info":
				// These suggestions come only from the plain friend list.
				return plugin.getFriendsManager().getFriends(playerUUID).stream().map(uuid -> Bukkit.getOfflinePlayer(uuid).getName())
						.collect(Collectors.toList());

			case "lock":
				// Block suggestions cover plain friends first, then best friends.
				List<UUID> friendsAndBestFriends = new ArrayList<>(plugin.getFriendsManager().getFriends(playerUUID));
				friendsAndBestFriends.addAll(plugin.getFriendsManager().getBestFriends(playerUUID));
				return friendsAndBestFriends.stream().map(uuid -> Bukkit.getOfflinePlayer(uuid).getName()).collect(Collectors.toList());

			case "unlock":
				return plugin.getFriendsManager().getBlockedPlayers(playerUUID).stream()
						.map(uuid -> Bukkit.getOfflinePlayer(uuid).getName()).collect(Collectors.toList());

			case "accept":
			case "deny":
				// getOrDefault returns an empty set for players with no requests, so there is no
				// null to handle.
				return pendingRequests.getOrDefault(playerUUID, Collections.emptySet()).stream()
						.map(uuid -> Bukkit.getOfflinePlayer(uuid).getName()).collect(Collectors.toList());

			default:
				return Collections.emptyList();
			}
		}

		// The third and later arguments get no suggestions.
		return Collections.emptyList();
	}
}
