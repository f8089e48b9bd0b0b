package com.taobao.taoban.ui.view;

/**
 * Contact callback that attaches a joint from the ground body to the other shape in the contact.
 */
class CollisionListener implements org.a.a.g {
    final PhysicsLayout layout;
    final org.a.c.k body;

    CollisionListener(PhysicsLayout layout, org.a.c.k body) {
        this.layout = layout;
        this.body = body;
    }

    @Override
    public boolean a(org.a.d.f contact) {
        org.a.d.a_2 shapeB = contact.e();
        org.a.d.b.o jd = new org.a.d.b.o();
        jd.h = layout.groundBody;
        jd.i = shapeB;
        jd.a.a(this.body);
        // The joint value scales with shapeB.e() by a factor of 1000.
        jd.b = (1000.0F * shapeB.e());
        layout.mouseJoint = (org.a.d.b.n) layout.getWorld().a(jd);
        shapeB.a(true);
        // Always returns false after creating the joint.
        return false;
    }
}
