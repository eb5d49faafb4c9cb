package velvinex;

import daldanor.Var;

//
// Hit carries damage that is applied
// gradually over a fixed length of time.
//
public class Hit
{
   // need damage packet start time for duration
   private float start_time;
   
   private float damage;

   // reference for whom to attack
   // (not needed by player, onto himself)
   private Target ref;

   // hit damage is spread over this length of time
   private static float hit_length = 4.0f;

   public Hit(float damage)
   {
      start_time = Var.INPUT.tf();
      this.damage = damage;
   }

   public Hit(float damage, Target ref)
   {
      start_time = Var.INPUT.tf();
      this.damage = damage;
      this.ref = ref;
   }

   /**
    * True once more than hit_length has passed since the hit was created.
    */
   public boolean end_time()
   {
      return start_time + hit_length - Var.INPUT.tf() < 0.0f;
   }

   /**
    * Per-frame share of the damage. Over hit_length of frame time the shares add up to the full
    * damage; for example, damage 8 gives 2 per unit of time.
    */
   public float get_damage()
   {
      return (damage/hit_length) * Var.INPUT.df();
   }

   public Target get_ref() { return ref; }
}
