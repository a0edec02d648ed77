/*
 * Sends Essentials mail on behalf of a Towny mayor or king to groups drawn from the sender's own
 * town or nation, and supplies the static role checks that onCommand uses to gate those sends.
 * Each send method resolves the sender's resident by player name, walks a resident list and
 * filters it. It mails each match with a coloured rank-and-name prefix and reports the number sent
 * back to the sender. Lookup failures are not handled here and propagate to the caller.
 */
package me.father;

import com.earth2me.essentials.Essentials;
import com.palmergames.bukkit.towny.Towny;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.TownyUniverse;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class TownyMailer {
	public static final String tag = ChatColor.GOLD+"["+"TownyMail"+"] "+ChatColor.GREEN;

	TownyMail townymail;
	Towny towny;
	Essentials ess;
	
	public TownyMailer(Towny t, Essentials e, TownyMail te) {
		townymail = te;
		towny = t;
		ess = e;
	}
	
	/**
	 * Lists only the two-letter short forms, although onCommand also accepts the long names such
	 * as "tresidents".
	 */
	public void help(Player sender) {
		sender.sendMessage(ChatColor.GOLD+"-- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- --");
		sender.sendMessage(ChatColor.GOLD+"Mayor Commands:");
		sender.sendMessage(ChatColor.GREEN+"  To Town Staff:"+ChatColor.DARK_GREEN + " /tm ts [message]");
		sender.sendMessage(ChatColor.GREEN+"  To Town Residents:"+ChatColor.DARK_GREEN + " /tm tr [message]");
		sender.sendMessage(ChatColor.GOLD+"King Commands:");
		sender.sendMessage(ChatColor.GREEN+"  To Nation Staff:"+ChatColor.DARK_GREEN + " /tm ns [message]");
		sender.sendMessage(ChatColor.GREEN+"  To Nation Residents:"+ChatColor.DARK_GREEN + " /tm nr [message]");
		sender.sendMessage(ChatColor.GREEN+"  To Nation Mayors:"+ChatColor.DARK_GREEN + " /tm nm [message]");
		sender.sendMessage(ChatColor.GOLD+"-- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- --");
	}
	
	/**
	 * Recipients are everyone in the sender's town except the sender, compared by name, and each
	 * one gets mail prefixed "[Mayor] [sender]". The count drives the reply, so a town whose only
	 * resident is the sender gets the "no residents" message and no mail is sent.
	 */
	public void toTownResidents(Player sender, String message) throws Exception {
		List<Resident> residents = TownyUniverse.getDataSource().getResident(sender.getName()).getTown().getResidents();
		int count = 0;
		for(Resident r : residents) {
			if(!r.getName().equals(sender.getName())) {
				ess.getUserMap().getUser(r.getName()).addMail(ChatColor.GOLD+"["+ChatColor.GREEN+"Mayor"+ChatColor.GOLD+"] "+ChatColor.GOLD+"["+ChatColor.DARK_AQUA+sender.getName()+ChatColor.GOLD+"] " + ChatColor.WHITE + message);
				count++;
			}
		}
		if(count == 0) {
			sender.sendMessage(TownyMailer.tag + "There were no residents to send mail to.");
		} else {
			sender.sendMessage(TownyMailer.tag + "Sent to all residents ("+count+"): "+ChatColor.GRAY + message);
		}
	}
	
	/**
	 * Filters on a non-empty list of town ranks instead of excluding the sender, so the sender is
	 * mailed too if they hold a town rank. The reply reports no staff when no resident has any
	 * rank.
	 */
	public void toTownStaff(Player sender, String message) throws Exception {
		List<Resident> residents = TownyUniverse.getDataSource().getResident(sender.getName()).getTown().getResidents();
		int count = 0;
		for(Resident r : residents) {
			if(!r.getTownRanks().isEmpty()) {
				ess.getUserMap().getUser(r.getName()).addMail(ChatColor.GOLD+"["+ChatColor.GREEN+"Mayor"+ChatColor.GOLD+"] "+ChatColor.GOLD+"["+ChatColor.DARK_AQUA+sender.getName()+ChatColor.GOLD+"] " + ChatColor.WHITE + message);
				count++;
			}
		}
		if(count == 0) {
			sender.sendMessage(TownyMailer.tag + "You do not have any staff to send mail to.");
		} else {
			sender.sendMessage(TownyMailer.tag + "Sent to all staff ("+count+"): "+ChatColor.GRAY + message);
		}
	}
	
	/**
	 * Works like toTownResidents, but over every resident of the nation reached through the
	 * sender's town, and the mail is labelled King instead of Mayor.
	 */
	public void toNationResidents(Player sender, String message) throws Exception {
		List<Resident> residents = TownyUniverse.getDataSource().getResident(sender.getName()).getTown().getNation().getResidents();
		int count = 0;
		for(Resident r : residents) {
			if(!r.getName().equals(sender.getName())) {
				ess.getUserMap().getUser(r.getName()).addMail(ChatColor.GOLD+"["+ChatColor.RED+"King"+ChatColor.GOLD+"] "+ChatColor.GOLD+"["+ChatColor.DARK_AQUA+sender.getName()+ChatColor.GOLD+"] " + ChatColor.WHITE + message);
				count++;
			}
		}
		if(count == 0) {
			sender.sendMessage(TownyMailer.tag + "There were no residents to send mail to.");
		} else {
			sender.sendMessage(TownyMailer.tag + "Sent to all nation residents ("+count+"): "+ChatColor.GRAY + message);
		}
	}
	
	/**
	 * Selects the nation residents who hold any nation rank. As in toTownStaff, the sender is not
	 * excluded.
	 */
	public void toNationStaff(Player sender, String message) throws Exception {
		List<Resident> residents = TownyUniverse.getDataSource().getResident(sender.getName()).getTown().getNation().getResidents();
		int count = 0;
		for(Resident r : residents) {
			if(!r.getNationRanks().isEmpty()) {
				ess.getUserMap().getUser(r.getName()).addMail(ChatColor.GOLD+"["+ChatColor.RED+"King"+ChatColor.GOLD+"] "+ChatColor.GOLD+"["+ChatColor.DARK_AQUA+sender.getName()+ChatColor.GOLD+"] " + ChatColor.WHITE + message);
				count++;
			}
		}
		if(count == 0) {
			sender.sendMessage(TownyMailer.tag + "You do not have any staff to send mail to.");
		} else {
			sender.sendMessage(TownyMailer.tag + "Sent to all nation staff ("+count+"): "+ChatColor.GRAY + message);
		}
	}
	
	/**
	 * The sender is not excluded here. When this is called from onCommand, which requires the
	 * sender to be a mayor, the sender's own town counts too; e.g. a nation of three towns yields
	 * a count of 3, including the sender.
	 */
	public void toNationMayors(Player sender, String message) throws Exception {
		List<Resident> residents = TownyUniverse.getDataSource().getResident(sender.getName()).getTown().getNation().getResidents();
		int count = 0;
		for(Resident r : residents) {
			if(r.isMayor()) {
				ess.getUserMap().getUser(r.getName()).addMail(ChatColor.GOLD+"["+ChatColor.RED+"King"+ChatColor.GOLD+"] "+ChatColor.GOLD+"["+ChatColor.DARK_AQUA+sender.getName()+ChatColor.GOLD+"] " + ChatColor.WHITE + message);
				count++;
			}
		}
		if(count == 0) {
			sender.sendMessage(TownyMailer.tag + "There were no mayors to send mail to.");
		} else {
			sender.sendMessage(TownyMailer.tag + "Sent to all nation mayors ("+count+"): "+ChatColor.GRAY + message);
		}
	}
	
	/**
	 * Resolves the resident by the player's name. Any exception from the lookup reaches the catch
	 * block in onCommand.
	 */
	public static boolean isMayor(Player sender) throws Exception {
		return TownyUniverse.getDataSource().getResident(sender.getName()).isMayor();
	}
	
	/**
	 * Uses the same lookup as isMayor but reports king status. onCommand calls it only after
	 * isMayor has returned true.
	 */
	public static boolean isKing(Player sender) throws Exception {
		return TownyUniverse.getDataSource().getResident(sender.getName()).isKing();
	}
}
