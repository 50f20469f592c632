/*
 * Builds level 1 through CGame.setLevel and then inspects the pool directly. The active chain is a
 * linked list in CGame.activeChain that starts at firstActiveIndex and ends at -1, and
 * shellToActorIndex maps each actor's linkId back to its slot. The tests check that the two agree
 * after building, after removals and after Actor.create adds a copy.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.misaza.drop.DropGoods;
import com.misaza.drop.Projectile;
import com.misaza.drop.Stage;
import com.misaza.drop.StageScene;
import com.syritia.xstahn.pinball.GameHarness;

import game.behavior.Actor;
import game.behavior.ActorBehavior;
import game.behavior.Flyer;
import game.behavior.Hero;
import game.behavior.StateActor;
import game.data.GameData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The actor pool that every level is built in: its factory, its active chain and its copies. */
@RunWith(RobolectricTestRunner.class)
public class ActorPoolTest {

	// Stored flag 0x20 of a template record
	private static final int TEMPLATE = -2147483616;

	/**
	 * Follows each slot's next index from the head until -1, so the list comes out in chain order.
	 */
	private static List<Integer> chain() {
		List<Integer> slots = new ArrayList<>();
		for (int i = CGame.firstActiveIndex; i != -1; i = CGame.activeChain[i])
			slots.add(i);
		return slots;
	}

	@Test
	public void eachLinkIsBuiltAsItsGroupTypeAndRemovingUnlinksIt() throws Exception {
		GameHarness.start();
		CGame.setLevel(1);
		Class<?>[] kinds = { ActorBehavior.class, Hero.class, Flyer.class, DropGoods.class, Projectile.class,
				Stage.class, StageScene.class, StateActor.class };
		List<Integer> chain = chain();
		assertEquals(GameData.eventCount, chain.size());
		for (int slot : chain) {
			Actor actor = CGame.actorPool[slot];
			// groupTypes gives an index into kinds, so a record of group type 1, for example, must
			// be built as a Hero.
			assertEquals(kinds[GameData.groupTypes[actor.classId]], actor.getClass());
			assertEquals(slot, CGame.shellToActorIndex[actor.linkId]);
		}

		Integer head = chain.get(0);
		Integer middle = chain.get(chain.size() / 2);
		// The middle slot goes first and the head second, so removal is checked inside the chain
		// and where firstActiveIndex itself must move.
		Actor actor = CGame.removeActor(middle);
		CGame.removeActor(head);
		// head and middle are boxed Integers, so List.remove drops them by value; an int here
		// would remove by position instead.
		chain.remove(middle);
		chain.remove(head);
		assertEquals(chain, chain());
		assertEquals(-1, CGame.shellToActorIndex[actor.linkId]);
		// Removing a slot that is no longer linked gives null.
		assertNull(CGame.removeActor(middle));
	}

	@Test
	public void createCopiesTheTemplateOfItsSlot() throws Exception {
		GameHarness.start();
		CGame.setLevel(1);
		Actor template = CGame.actorPool[CGame.shellToActorIndex[3]];
		// Coordinates are fixed point with 8 fractional bits, so 200 << 8 is 51200, the value posY
		// must keep.
		Actor wall = Actor.create(3, 100 << 8, 200 << 8, false);

		assertTrue(wall instanceof Projectile);
		// The copy is linked at the head of the active chain.
		assertEquals(CGame.firstActiveIndex, wall.activeIndex);
		assertEquals(template.classId, wall.classId);
		assertEquals(template.animId, wall.animId);
		assertEquals(3, wall.parentLinkId);
		assertEquals(200 << 8, wall.posY);
		assertTrue(template.hasFlag(TEMPLATE));
		assertFalse(wall.hasFlag(TEMPLATE));
	}
}
